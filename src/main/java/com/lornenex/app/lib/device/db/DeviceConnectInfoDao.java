/*
 * Maps DeviceConnectInfo objects to rows of the DEVICE_CONNECT_INFO SQLite table through
 * greenDAO's AbstractDao, using the SSID text column as primary key. createTable and dropTable
 * manage the schema. bindValues writes an entity's six fields into a prepared statement in column
 * order, and readKey and readEntity rebuild them from a cursor starting at a column offset.
 * Property ordinals, CREATE TABLE column order, bind indexes (ordinal + 1) and cursor offsets must
 * stay in step, so moving or adding a column means changing all of them together.
 */
package com.lornenex.app.lib.device.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.lornenex.app.lib.device.module.DeviceConnectInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class DeviceConnectInfoDao extends AbstractDao<DeviceConnectInfo, String> {

    public static final String TABLENAME = "DEVICE_CONNECT_INFO";

    /**
     * The first constructor argument is the column position that readEntity adds to its offset;
     * only Ssid carries the primary-key flag.
     */
    public static class Properties {
        public final static Property Ssid = new Property(0, String.class, "ssid", true, "SSID");
        public final static Property Bssid = new Property(1, String.class, "bssid", false, "BSSID");
        public final static Property Mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property Password = new Property(3, String.class, "password", false, "PASSWORD");
        public final static Property ConnectType = new Property(4, int.class, "connectType", false, "CONNECT_TYPE");
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
    }

    public DeviceConnectInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public DeviceConnectInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // connectType and createTime are NOT NULL because bindValues always binds them as
        // primitives; BSSID, MAC and PASSWORD may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_CONNECT_INFO\" (" +
                "\"SSID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: ssid
                "\"BSSID\" TEXT," + // 1: bssid
                "\"MAC\" TEXT," + // 2: mac
                "\"PASSWORD\" TEXT," + // 3: password
                "\"CONNECT_TYPE\" INTEGER NOT NULL ," + // 4: connectType
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 5: createTime
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_CONNECT_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceConnectInfo entity) {
        // The statement is reused, so clearing comes first: a null string field is simply left
        // unbound, and an unbound parameter is NULL rather than the previous entity's value. A
        // null SSID thus reaches the NOT NULL primary key and the insert fails.
        stmt.clearBindings();
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(1, ssid);
        }
 
        String bssid = entity.getBssid();
        if (bssid != null) {
            stmt.bindString(2, bssid);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(4, password);
        }
        // Primitive fields are bound unconditionally at ordinal + 1, so connectType (ordinal 4)
        // fills parameter 5.
        stmt.bindLong(5, entity.getConnectType());
        stmt.bindLong(6, entity.getCreateTime());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceConnectInfo entity) {
        stmt.clearBindings();
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(1, ssid);
        }
 
        String bssid = entity.getBssid();
        if (bssid != null) {
            stmt.bindString(2, bssid);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(4, password);
        }
        stmt.bindLong(5, entity.getConnectType());
        stmt.bindLong(6, entity.getCreateTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public DeviceConnectInfo readEntity(Cursor cursor, int offset) {
        DeviceConnectInfo entity = new DeviceConnectInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ssid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bssid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mac
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // password
            cursor.getInt(offset + 4), // connectType
            cursor.getLong(offset + 5) // createTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeviceConnectInfo entity, int offset) {
        entity.setSsid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBssid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPassword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConnectType(cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
     }
    
    @Override
    public final String updateKeyAfterInsert(DeviceConnectInfo entity, long rowId) {
        return entity.getSsid();
    }
    
    @Override
    public String getKey(DeviceConnectInfo entity) {
        if(entity != null) {
            return entity.getSsid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceConnectInfo entity) {
        // The entity must be non-null here, unlike getKey, which accepts null.
        return entity.getSsid() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
