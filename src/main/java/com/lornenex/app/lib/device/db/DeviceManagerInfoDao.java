/*
 * Persists DeviceManagerInfo entities through greenDAO into a three-column SQLite table: an
 * auto-assigned long _id plus two NOT NULL integers, MANAGER and USE_NET. createTable and
 * dropTable manage the schema. bindValues writes an entity into a prepared statement in column
 * order, and readEntity and readKey turn a cursor row back into an entity or its key. After an
 * insert, updateKeyAfterInsert copies SQLite's row id into the entity so later updates and deletes
 * can find the row by key.
 */
package com.lornenex.app.lib.device.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lornenex.app.lib.device.module.DeviceManagerInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps DeviceManagerInfo to DEVICE_MANAGER_INFO. Callers keep a single row.
 */
public class DeviceManagerInfoDao extends AbstractDao<DeviceManagerInfo, Long> {

    public static final String TABLENAME = "DEVICE_MANAGER_INFO";

    /**
     * Properties of entity DeviceManagerInfo.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal; readEntity reads column offset +
         * ordinal, and bindValues binds at ordinal + 1 because SQLite parameters are 1-based.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Manager = new Property(1, int.class, "manager", false, "MANAGER");
        public final static Property UseNet = new Property(2, int.class, "useNet", false, "USE_NET");
    }

    public DeviceManagerInfoDao(DaoConfig config) {
        super(config);
    }

    public DeviceManagerInfoDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "DEVICE_MANAGER_INFO"
        // (...), so running it against an existing database does nothing instead of raising an
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_MANAGER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"MANAGER\" INTEGER NOT NULL ," + // 1: manager
                "\"USE_NET\" INTEGER NOT NULL );"); // 2: useNet
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_MANAGER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceManagerInfo entity) {
        // greenDAO reuses prepared statements, so any parameter left unbound here, such as a null
        // id, must be reset to NULL rather than keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and for an INTEGER PRIMARY KEY column SQLite then
        // assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getManager());
        stmt.bindLong(3, entity.getUseNet());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceManagerInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getManager());
        stmt.bindLong(3, entity.getUseNet());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and the id is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceManagerInfo readEntity(Cursor cursor, int offset) {
        DeviceManagerInfo entity = new DeviceManagerInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // manager
                cursor.getInt(offset + 2) // useNet
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceManagerInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setManager(cursor.getInt(offset + 1));
        entity.setUseNet(cursor.getInt(offset + 2));
    }

    @Override
    public final Long updateKeyAfterInsert(DeviceManagerInfo entity, long rowId) {
        // Stores the assigned row id on the entity, so an entity inserted with a null id has its
        // key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceManagerInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceManagerInfo entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
