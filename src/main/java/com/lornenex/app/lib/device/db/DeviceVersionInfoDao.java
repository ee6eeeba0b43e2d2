/*
 * Persists DeviceVersionInfo entities through greenDAO into a table whose primary key is a
 * caller-supplied MAC string instead of a SQLite row id. Besides the MAC it stores two NOT NULL
 * integer version codes, optional DOWNLOAD_URL and FILE_CODE text, and two NOT NULL integer flags.
 * bindValues writes these fields in column order, and the readEntity overloads read them back,
 * applying isNull checks only to the nullable text columns. Because the key comes from the entity,
 * updateKeyAfterInsert returns the MAC unchanged and never writes to the entity.
 */
package com.lornenex.app.lib.device.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lornenex.app.lib.device.module.DeviceVersionInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps DeviceVersionInfo to DEVICE_VERSION_INFO, keyed by the device MAC.
 */
public class DeviceVersionInfoDao extends AbstractDao<DeviceVersionInfo, String> {

    public static final String TABLENAME = "DEVICE_VERSION_INFO";

    /**
     * Properties of entity DeviceVersionInfo.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column. For every field, the cursor column is offset + ordinal and
         * the bind index is ordinal + 1.
         */
        public final static Property Mac = new Property(0, String.class, "mac", true, "MAC");
        public final static Property VersionCode = new Property(1, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property OldVersionCode = new Property(2, int.class, "oldVersionCode", false, "OLD_VERSION_CODE");
        public final static Property DownloadUrl = new Property(3, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property FileCode = new Property(4, String.class, "fileCode", false, "FILE_CODE");
        public final static Property IsIgnore = new Property(5, int.class, "isIgnore", false, "IS_IGNORE");
        public final static Property IsForce = new Property(6, int.class, "isForce", false, "IS_FORCE");
    }

    public DeviceVersionInfoDao(DaoConfig config) {
        super(config);
    }

    public DeviceVersionInfoDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MAC is TEXT PRIMARY KEY NOT NULL, so an insert with a null MAC fails with a constraint
        // error instead of receiving an assigned key.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_VERSION_INFO\" (" +
                "\"MAC\" TEXT PRIMARY KEY NOT NULL ," + // 0: mac
                "\"VERSION_CODE\" INTEGER NOT NULL ," + // 1: versionCode
                "\"OLD_VERSION_CODE\" INTEGER NOT NULL ," + // 2: oldVersionCode
                "\"DOWNLOAD_URL\" TEXT," + // 3: downloadUrl
                "\"FILE_CODE\" TEXT," + // 4: fileCode
                "\"IS_IGNORE\" INTEGER NOT NULL ," + // 5: isIgnore
                "\"IS_FORCE\" INTEGER NOT NULL );"); // 6: isForce
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_VERSION_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceVersionInfo entity) {
        // Resetting bindings stops a reused statement from carrying over the previous entity's URL
        // or file code when this entity's are null.
        stmt.clearBindings();

        String mac = entity.getMac();
        // If mac is null, parameter 1 stays NULL and the NOT NULL key constraint rejects the row.
        if (mac != null) {
            stmt.bindString(1, mac);
        }
        // The int fields are bound with bindLong, which widens them without loss; a versionCode of
        // 12 is stored as the integer 12.
        stmt.bindLong(2, entity.getVersionCode());
        stmt.bindLong(3, entity.getOldVersionCode());

        // DOWNLOAD_URL and FILE_CODE are the only nullable columns, so only they are bound
        // conditionally.
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(4, downloadUrl);
        }

        String fileCode = entity.getFileCode();
        if (fileCode != null) {
            stmt.bindString(5, fileCode);
        }
        stmt.bindLong(6, entity.getIsIgnore());
        stmt.bindLong(7, entity.getIsForce());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceVersionInfo entity) {
        stmt.clearBindings();

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(1, mac);
        }
        stmt.bindLong(2, entity.getVersionCode());
        stmt.bindLong(3, entity.getOldVersionCode());

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(4, downloadUrl);
        }

        String fileCode = entity.getFileCode();
        if (fileCode != null) {
            stmt.bindString(5, fileCode);
        }
        stmt.bindLong(6, entity.getIsIgnore());
        stmt.bindLong(7, entity.getIsForce());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the MAC from the first column of this entity's part of the row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DeviceVersionInfo readEntity(Cursor cursor, int offset) {
        // The NOT NULL integer columns are read directly with getInt because the schema guarantees
        // they hold values. Only the MAC and the two text columns go through isNull.
        DeviceVersionInfo entity = new DeviceVersionInfo(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mac
                cursor.getInt(offset + 1), // versionCode
                cursor.getInt(offset + 2), // oldVersionCode
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // downloadUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileCode
                cursor.getInt(offset + 5), // isIgnore
                cursor.getInt(offset + 6) // isForce
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceVersionInfo entity, int offset) {
        // Overwrites every field of the given instance from the cursor, including the MAC.
        entity.setMac(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVersionCode(cursor.getInt(offset + 1));
        entity.setOldVersionCode(cursor.getInt(offset + 2));
        entity.setDownloadUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsIgnore(cursor.getInt(offset + 5));
        entity.setIsForce(cursor.getInt(offset + 6));
    }

    @Override
    public final String updateKeyAfterInsert(DeviceVersionInfo entity, long rowId) {
        // The key is supplied by the caller, so the SQLite rowId is not used.
        return entity.getMac();
    }

    @Override
    public String getKey(DeviceVersionInfo entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getMac();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceVersionInfo entity) {
        // An entity counts as keyed as soon as its MAC is set, whether or not a row exists for it
        // yet.
        return entity.getMac() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
