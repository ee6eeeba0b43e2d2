/*
 * Stores UserActionInfo entities in USER_ACTION_INFO through greenDAO's AbstractDao, using the
 * entity's createTime as the table key. createTable defines seven columns, bindValues writes them
 * in that order, and readKey and readEntity rebuild entities from cursor rows. Because _id is an
 * INTEGER PRIMARY KEY that bindValues always fills from createTime, the key comes from the entity,
 * and two actions with the same createTime collide on a plain insert. The text columns may be
 * NULL, while action, state and the key are NOT NULL, matching the primitive int and long fields.
 */
package com.lornenex.app.lib.device.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lornenex.app.lib.device.module.UserActionInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps UserActionInfo to USER_ACTION_INFO, keyed by the creation time in milliseconds.
 */
public class UserActionInfoDao extends AbstractDao<UserActionInfo, Long> {

    public static final String TABLENAME = "USER_ACTION_INFO";

    /**
     * Properties of entity UserActionInfo.
     */
    public static class Properties {
        /**
         * The key is a primitive long, so every entity has a key value, and it is 0 for an entity
         * whose createTime was never set.
         */
        public final static Property CreateTime = new Property(0, long.class, "createTime", true, "_id");
        public final static Property DateFormat = new Property(1, String.class, "dateFormat", false, "DATE_FORMAT");
        public final static Property Cmd = new Property(2, String.class, "cmd", false, "CMD");
        public final static Property Action = new Property(3, int.class, "action", false, "ACTION");
        public final static Property DataSource = new Property(4, String.class, "dataSource", false, "DATA_SOURCE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property State = new Property(6, int.class, "state", false, "STATE");
    }

    public UserActionInfoDao(DaoConfig config) {
        super(config);
    }

    public UserActionInfoDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ACTION_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: createTime
                "\"DATE_FORMAT\" TEXT," + // 1: dateFormat
                "\"CMD\" TEXT," + // 2: cmd
                "\"ACTION\" INTEGER NOT NULL ," + // 3: action
                "\"DATA_SOURCE\" TEXT," + // 4: dataSource
                "\"CONTENT\" TEXT," + // 5: content
                "\"STATE\" INTEGER NOT NULL );"); // 6: state
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ACTION_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, UserActionInfo entity) {
        // The four String fields bind nothing when null, so clearing first makes them NULL instead
        // of leaving the previous entity's values.
        stmt.clearBindings();
        // The key is always bound, even when it is 0, so SQLite never picks the key itself for
        // this table.
        stmt.bindLong(1, entity.getCreateTime());

        String dateFormat = entity.getDateFormat();
        if (dateFormat != null) {
            stmt.bindString(2, dateFormat);
        }

        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(3, cmd);
        }
        stmt.bindLong(4, entity.getAction());

        String dataSource = entity.getDataSource();
        if (dataSource != null) {
            stmt.bindString(5, dataSource);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        stmt.bindLong(7, entity.getState());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, UserActionInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCreateTime());

        String dateFormat = entity.getDateFormat();
        if (dateFormat != null) {
            stmt.bindString(2, dateFormat);
        }

        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(3, cmd);
        }
        stmt.bindLong(4, entity.getAction());

        String dataSource = entity.getDataSource();
        if (dataSource != null) {
            stmt.bindString(5, dataSource);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        stmt.bindLong(7, entity.getState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Unlike the String columns, this read has no null check, because the key column is
        // declared NOT NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public UserActionInfo readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus 0 to 6 in Properties order; for offset 0, content comes
        // from column 5 and state from column 6.
        UserActionInfo entity = new UserActionInfo(
                cursor.getLong(offset + 0), // createTime
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dateFormat
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cmd
                cursor.getInt(offset + 3), // action
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dataSource
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
                cursor.getInt(offset + 6) // state
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserActionInfo entity, int offset) {
        entity.setCreateTime(cursor.getLong(offset + 0));
        entity.setDateFormat(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCmd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAction(cursor.getInt(offset + 3));
        entity.setDataSource(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setState(cursor.getInt(offset + 6));
    }

    @Override
    public final Long updateKeyAfterInsert(UserActionInfo entity, long rowId) {
        // rowId is the value just bound as createTime, so this stores the same number again; an
        // insert with createTime 1500 returns rowId 1500.
        entity.setCreateTime(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserActionInfo entity) {
        if (entity != null) {
            return entity.getCreateTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserActionInfo entity) {
        // A primitive key has no "no key" state to report, so any caller of hasKey gets this
        // exception instead of a boolean.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
