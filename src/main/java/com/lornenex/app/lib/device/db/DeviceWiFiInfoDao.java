/*
 * Persists DeviceWiFiInfo entities through greenDAO into a two-column table keyed by a
 * caller-supplied SSID string, with a NOT NULL long TIME column. bindValues writes the SSID and
 * time into a prepared statement, and the readEntity overloads rebuild or refill an entity from a
 * cursor. Because the key comes from the entity, inserts leave the SQLite row id unused.
 */
package com.lornenex.app.lib.device.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lornenex.app.lib.device.module.DeviceWiFiInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps DeviceWiFiInfo to DEVICE_WI_FI_INFO, keyed by the SSID.
 */
public class DeviceWiFiInfoDao extends AbstractDao<DeviceWiFiInfo, String> {

    public static final String TABLENAME = "DEVICE_WI_FI_INFO";

    /**
     * Properties of entity DeviceWiFiInfo.
     */
    public static class Properties {
        public final static Property Ssid = new Property(0, String.class, "ssid", true, "SSID");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
    }

    public DeviceWiFiInfoDao(DaoConfig config) {
        super(config);
    }

    public DeviceWiFiInfoDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SSID is TEXT PRIMARY KEY NOT NULL, so two entities with the same SSID cannot both be
        // inserted, and a null SSID is rejected.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_WI_FI_INFO\" (" +
                "\"SSID\" TEXT PRIMARY KEY NOT NULL ," + // 0: ssid
                "\"TIME\" INTEGER NOT NULL );"); // 1: time
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_WI_FI_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceWiFiInfo entity) {
        // Clearing first makes a null SSID bind as NULL instead of keeping the SSID of an entity
        // bound earlier.
        stmt.clearBindings();

        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(1, ssid);
        }
        // TIME is a long field bound directly, so its full 64-bit value is kept.
        stmt.bindLong(2, entity.getTime());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceWiFiInfo entity) {
        stmt.clearBindings();

        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(1, ssid);
        }
        stmt.bindLong(2, entity.getTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DeviceWiFiInfo readEntity(Cursor cursor, int offset) {
        // TIME is read with getLong and no null check, relying on its NOT NULL column.
        DeviceWiFiInfo entity = new DeviceWiFiInfo(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ssid
                cursor.getLong(offset + 1) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceWiFiInfo entity, int offset) {
        entity.setSsid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
    }

    @Override
    public final String updateKeyAfterInsert(DeviceWiFiInfo entity, long rowId) {
        // The key is supplied by the caller, so the SQLite rowId is not used.
        return entity.getSsid();
    }

    @Override
    public String getKey(DeviceWiFiInfo entity) {
        if (entity != null) {
            return entity.getSsid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceWiFiInfo entity) {
        // Returns true once the SSID is set, whether or not a row exists for it yet.
        return entity.getSsid() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
