/*
 * Stores QueryLog entities in the QUERY_LOG table through greenDAO's AbstractDao. createTable and
 * dropTable manage the schema, the two bindValues overloads write an entity's fields into a
 * statement in column order, and readKey and readEntity turn a cursor row back into objects. The
 * id column is an INTEGER PRIMARY KEY, so a row inserted with a null id gets its key from SQLite,
 * and updateKeyAfterInsert then copies that key into the entity. Column positions are shared by
 * Properties, the CREATE TABLE text, the bind indexes and the cursor offsets, so all four must
 * change together.
 */
package com.lornenex.app.lib.device.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lornenex.app.lib.device.module.QueryLog;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps QueryLog to QUERY_LOG: one row per group page already shown.
 */
public class QueryLogDao extends AbstractDao<QueryLog, Long> {

    public static final String TABLENAME = "QUERY_LOG";

    /**
     * Properties of entity QueryLog.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the cursor offsets that readEntity reads, and each is one less than
         * its bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
        public final static Property QueryPage = new Property(2, int.class, "queryPage", false, "QUERY_PAGE");
    }

    public QueryLogDao(DaoConfig config) {
        super(config);
    }

    public QueryLogDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"QUERY_LOG\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"GROUP_NAME\" TEXT," + // 1: groupName
                "\"QUERY_PAGE\" INTEGER NOT NULL );"); // 2: queryPage
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUERY_LOG\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, QueryLog entity) {
        // A null id or groupName binds nothing, so without this clear a reused statement would
        // keep the previous entity's value in that slot.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving slot 1 unbound writes NULL, and SQLite then picks the next rowid for the INTEGER
        // PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
        stmt.bindLong(3, entity.getQueryPage());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, QueryLog entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
        stmt.bindLong(3, entity.getQueryPage());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public QueryLog readEntity(Cursor cursor, int offset) {
        // offset lets this read a row whose entity columns start later; for example, offset 3
        // reads id, groupName and queryPage from columns 3, 4 and 5.
        QueryLog entity = new QueryLog(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupName
                cursor.getInt(offset + 2) // queryPage
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, QueryLog entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQueryPage(cursor.getInt(offset + 2));
    }

    @Override
    public final Long updateKeyAfterInsert(QueryLog entity, long rowId) {
        // Writes the SQLite rowid back so the inserted entity now has its id; an insert with a
        // null id that lands at rowid 7 leaves getId() returning 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(QueryLog entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QueryLog entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
