/*
 * Persists DeviceMessageInfo entities through greenDAO into a table with an auto-assigned long _id
 * and five nullable TEXT columns. Writes go through bindValues, which fills a prepared statement
 * in column order and leaves any null field unbound. Reads go through the readEntity overloads,
 * which build a new entity or refill an existing one from the cursor and turn SQL NULL back into
 * null. updateKeyAfterInsert then writes the SQLite row id into the entity, and hasKey and getKey
 * later rely on that id to tell stored entities from new ones.
 */
package com.lornenex.app.lib.device.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lornenex.app.lib.device.module.DeviceMessageInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps DeviceMessageInfo to DEVICE_MESSAGE_INFO; a null id lets SQLite assign one.
 */
public class DeviceMessageInfoDao extends AbstractDao<DeviceMessageInfo, Long> {

    public static final String TABLENAME = "DEVICE_MESSAGE_INFO";

    /**
     * Properties of entity DeviceMessageInfo.
     */
    public static class Properties {
        /**
         * These Property fields start with a lower-case letter, so queries must use names such as
         * Properties.deviceName. Each first argument is the column ordinal used by readEntity and
         * bindValues.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property deviceName = new Property(1, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property cmd = new Property(2, String.class, "cmd", false, "CMD");
        public final static Property status = new Property(3, String.class, "status", false, "STATUS");
        /**
         * VALUES is an SQL keyword, which is why every column name in the generated SQL is
         * double-quoted.
         */
        public final static Property values = new Property(4, String.class, "values", false, "VALUES");
        public final static Property string = new Property(5, String.class, "string", false, "STRING");
    }

    public DeviceMessageInfoDao(DaoConfig config) {
        super(config);
    }

    public DeviceMessageInfoDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // All five payload columns are TEXT without NOT NULL, so any of them may be empty in a
        // stored row.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_MESSAGE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"DEVICE_NAME\" TEXT," + // 1: deviceName
                "\"CMD\" TEXT," + // 2: cmd
                "\"STATUS\" TEXT," + // 3: status
                "\"VALUES\" TEXT," + // 4: values
                "\"STRING\" TEXT);"); // 5: string
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_MESSAGE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceMessageInfo entity) {
        // The statement may have been bound for an earlier entity, so clearing it makes a null
        // field store as NULL rather than inherit an old binding.
        stmt.clearBindings();

        // With a null id, parameter 1 stays NULL and SQLite assigns a row id for the INTEGER
        // PRIMARY KEY.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Each string binds at its ordinal + 1; deviceName has ordinal 1 and binds at parameter 2.
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(2, deviceName);
        }

        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(3, cmd);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }

        String values = entity.getValues();
        if (values != null) {
            stmt.bindString(5, values);
        }

        String string = entity.getString();
        if (string != null) {
            stmt.bindString(6, string);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceMessageInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(2, deviceName);
        }

        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(3, cmd);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }

        String values = entity.getValues();
        if (values != null) {
            stmt.bindString(5, values);
        }

        String string = entity.getString();
        if (string != null) {
            stmt.bindString(6, string);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the row has no id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceMessageInfo readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull before it is read, so a NULL column always yields
        // null. With offset 4, deviceName is read from column 5 and string from column 9.
        DeviceMessageInfo entity = new DeviceMessageInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cmd
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // status
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // values
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // string
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceMessageInfo entity, int offset) {
        // Refills an existing instance in place, with the same null handling and column order as
        // the overload that constructs a new entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCmd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setValues(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    public final Long updateKeyAfterInsert(DeviceMessageInfo entity, long rowId) {
        // rowId is the value SQLite assigned, which for an INTEGER PRIMARY KEY table equals _id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceMessageInfo entity) {
        // Returns null for a null entity rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceMessageInfo entity) {
        // Dereferences entity directly, so it expects a non-null argument.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
