/*
 * Maps GroupInfo objects to the GROUP_INFO table for greenDAO's AbstractDao, keyed by a primitive
 * long timestamp stored in _id. The boolean isShowing is stored as INTEGER 1 or 0 and read back
 * with any nonzero value meaning true. Like the folder DAO, it keeps the session passed to its
 * constructor and gives it to each entity on attach.
 */
package com.lornenex.app.lib.device.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.lornenex.app.lib.device.module.GroupInfo;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class GroupInfoDao extends AbstractDao<GroupInfo, Long> {

    /**
     * Set only by the two-argument constructor; otherwise it stays null and attachEntity hands
     * null to entities.
     */
    public DaoSession2 daoSession;
    public static final String TABLENAME = "GROUP_INFO";

    /**
     * Properties of entity GroupInfo.
     */
    public static class Properties {
        /**
         * timestamp is the primary key stored in _id, so a second insert with the same timestamp
         * breaks the key's uniqueness.
         */
        public final static Property timestamp = new Property(0, long.class, "timestamp", true, "_id");
        public final static Property groupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
        /**
         * SQLite has no boolean type, so this boolean property is kept in an INTEGER column.
         */
        public final static Property isShowing = new Property(2, boolean.class, "isShowing", false, "IS_SHOWING");
        public final static Property mediaType = new Property(3, int.class, "mediaType", false, "MEDIA_TYPE");
        public final static Property folder = new Property(4, String.class, "folder", false, "FOLDER");
    }


    public GroupInfoDao(DaoConfig config) {
        super(config);
    }

    public GroupInfoDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IS_SHOWING and MEDIA_TYPE are NOT NULL to match their primitive fields; GROUP_NAME and
        // FOLDER accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: timestamp
                "\"GROUP_NAME\" TEXT," + // 1: groupName
                "\"IS_SHOWING\" INTEGER NOT NULL ," + // 2: isShowing
                "\"MEDIA_TYPE\" INTEGER NOT NULL ," + // 3: mediaType
                "\"FOLDER\" TEXT);"); // 4: folder
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Runs the base attach first, then gives the entity this DAO's session, which is null on a DAO
     * built without one.
     */
    @Override
    public final void attachEntity(GroupInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, GroupInfo entity) {
        stmt.clearBindings();
        // timestamp is bound every time, so the row's _id is the entity's own timestamp rather
        // than a number SQLite chooses.
        stmt.bindLong(1, entity.getTimestamp());

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
        // Encodes true as 1 and false as 0 for the INTEGER column.
        stmt.bindLong(3, entity.getIsShowing() ? 1L : 0L);
        stmt.bindLong(4, entity.getMediaType());

        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(5, folder);
        }
    }

    /**
     * Mirrors the SQLiteStatement overload through DatabaseStatement; keep the two identical.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, GroupInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTimestamp());

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
        stmt.bindLong(3, entity.getIsShowing() ? 1L : 0L);
        stmt.bindLong(4, entity.getMediaType());

        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(5, folder);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Needs no null check because _id is NOT NULL here; the long is boxed to Long.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GroupInfo readEntity(Cursor cursor, int offset) {
        // getShort(...) != 0 turns any nonzero stored value into true: 1 gives true, 0 gives
        // false, and a 5 written by other code would also read as true.
        GroupInfo entity = new GroupInfo(
                cursor.getLong(offset + 0), // timestamp
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupName
                cursor.getShort(offset + 2) != 0, // isShowing
                cursor.getInt(offset + 3), // mediaType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // folder
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupInfo entity, int offset) {
        // Refreshes an existing instance with the same offsets and boolean decoding as the
        // constructing readEntity.
        entity.setTimestamp(cursor.getLong(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsShowing(cursor.getShort(offset + 2) != 0);
        entity.setMediaType(cursor.getInt(offset + 3));
        entity.setFolder(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(GroupInfo entity, long rowId) {
        // Overwrites timestamp with the rowid. Since timestamp was bound as _id, which is the
        // rowid, the value comes back unchanged; for example, 42 goes in and 42 is written back.
        entity.setTimestamp(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GroupInfo entity) {
        // A null entity gives null; otherwise the primitive timestamp is boxed, so a real entity
        // never has a null key.
        if (entity != null) {
            return entity.getTimestamp();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GroupInfo entity) {
        // Throws on every call; the key is a primitive long with no null state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returns true, matching the setters that readEntity and updateKeyAfterInsert use on
        // existing instances.
        return true;
    }

}
