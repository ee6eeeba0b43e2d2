/*
 * Maps FWVersionInfo objects to rows of the FWVERSION_INFO SQLite table for greenDAO's AbstractDao
 * base class, keyed by the text MAC column. The base class calls createTable and dropTable for
 * schema work, one of the two bindValues overloads to fill insert and update statements, and
 * readKey or readEntity to turn cursor rows back into objects. Every column has one fixed position
 * shared by Properties, the CREATE TABLE text, the 1-based bind indices and the 0-based cursor
 * offsets. Adding or reordering a column therefore means changing all four together.
 */
package com.lornenex.app.lib.device.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.lornenex.app.lib.device.module.FWVersionInfo;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * The key type is String, taken from the entity's mac and not from SQLite's rowid.
 */
public class FWVersionInfoDao extends AbstractDao<FWVersionInfo, String> {

    /**
     * Queries built from this DAO use this table name, so it must match the quoted name in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "FWVERSION_INFO";

    /**
     * Properties of entity FWVersionInfo.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is its cursor position and one less than its bind index. For
         * example, versionCode has ordinal 7, is bound at index 8 and is read from offset + 7.
         * Only mac is flagged as the primary key.
         */
        public final static Property mac = new Property(0, String.class, "mac", true, "MAC");
        public final static Property cmd = new Property(1, String.class, "cmd", false, "CMD");
        public final static Property chip = new Property(2, String.class, "chip", false, "CHIP");
        public final static Property custCode = new Property(3, String.class, "custCode", false, "CUST_CODE");
        public final static Property custName = new Property(4, String.class, "custName", false, "CUST_NAME");
        public final static Property brandCode = new Property(5, String.class, "brandCode", false, "BRAND_CODE");
        public final static Property fwVersion = new Property(6, String.class, "fwVersion", false, "FW_VERSION");
        public final static Property versionCode = new Property(7, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property createTime = new Property(8, long.class, "createTime", false, "CREATE_TIME");
        public final static Property model = new Property(9, String.class, "model", false, "MODEL");
        public final static Property version = new Property(10, String.class, "version", false, "VERSION");
        public final static Property web = new Property(11, String.class, "web", false, "WEB");
    }


    /**
     * Builds a DAO without a session; neither constructor here keeps a session reference of its
     * own.
     */
    public FWVersionInfoDao(DaoConfig config) {
        super(config);
    }

    public FWVersionInfoDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement begins CREATE TABLE IF NOT EXISTS "FWVERSION_INFO",
        // so running it on an existing table does nothing instead of failing. VERSION_CODE and
        // CREATE_TIME are NOT NULL because the entity holds them as primitives, while the string
        // columns accept NULL.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FWVERSION_INFO\" (" +
                "\"MAC\" TEXT PRIMARY KEY NOT NULL ," + // 0: mac
                "\"CMD\" TEXT," + // 1: cmd
                "\"CHIP\" TEXT," + // 2: chip
                "\"CUST_CODE\" TEXT," + // 3: custCode
                "\"CUST_NAME\" TEXT," + // 4: custName
                "\"BRAND_CODE\" TEXT," + // 5: brandCode
                "\"FW_VERSION\" TEXT," + // 6: fwVersion
                "\"VERSION_CODE\" INTEGER NOT NULL ," + // 7: versionCode
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 8: createTime
                "\"MODEL\" TEXT," + // 9: model
                "\"VERSION\" TEXT," + // 10: version
                "\"WEB\" TEXT);"); // 11: web
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FWVERSION_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Bindings are cleared first so that a null string field leaves its parameter unbound, which
     * SQLite treats as NULL. Without the clear, a value bound for the previous entity on this
     * reused statement would carry into the row. A null mac therefore becomes NULL, which the MAC
     * column's NOT NULL constraint rejects.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, FWVersionInfo entity) {
        stmt.clearBindings();

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(1, mac);
        }

        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(2, cmd);
        }

        String chip = entity.getChip();
        if (chip != null) {
            stmt.bindString(3, chip);
        }

        String custCode = entity.getCustCode();
        if (custCode != null) {
            stmt.bindString(4, custCode);
        }

        String custName = entity.getCustName();
        if (custName != null) {
            stmt.bindString(5, custName);
        }

        String brandCode = entity.getBrandCode();
        if (brandCode != null) {
            stmt.bindString(6, brandCode);
        }

        String fwVersion = entity.getFwVersion();
        if (fwVersion != null) {
            stmt.bindString(7, fwVersion);
        }
        // The int versionCode and long createTime are bound every time because primitives cannot
        // be null; bindLong widens the int.
        stmt.bindLong(8, entity.getVersionCode());
        stmt.bindLong(9, entity.getCreateTime());

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(10, model);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(11, version);
        }

        String web = entity.getWeb();
        if (web != null) {
            stmt.bindString(12, web);
        }
    }

    /**
     * Applies the same mapping as the SQLiteStatement overload, but through greenDAO's
     * DatabaseStatement. The two must stay identical, or rows would differ depending on which
     * statement type the base class uses.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, FWVersionInfo entity) {
        stmt.clearBindings();

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(1, mac);
        }

        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(2, cmd);
        }

        String chip = entity.getChip();
        if (chip != null) {
            stmt.bindString(3, chip);
        }

        String custCode = entity.getCustCode();
        if (custCode != null) {
            stmt.bindString(4, custCode);
        }

        String custName = entity.getCustName();
        if (custName != null) {
            stmt.bindString(5, custName);
        }

        String brandCode = entity.getBrandCode();
        if (brandCode != null) {
            stmt.bindString(6, brandCode);
        }

        String fwVersion = entity.getFwVersion();
        if (fwVersion != null) {
            stmt.bindString(7, fwVersion);
        }
        stmt.bindLong(8, entity.getVersionCode());
        stmt.bindLong(9, entity.getCreateTime());

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(10, model);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(11, version);
        }

        String web = entity.getWeb();
        if (web != null) {
            stmt.bindString(12, web);
        }
    }

    /**
     * Reads only the key column at offset, which is the position of this entity's first column in
     * the cursor and is nonzero when the row sits inside a wider result.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public FWVersionInfo readEntity(Cursor cursor, int offset) {
        // Nullable string columns are checked with isNull so that NULL becomes a Java null, while
        // the two NOT NULL integer columns are read directly. The argument order must follow the
        // FWVersionInfo constructor's parameter order.
        FWVersionInfo entity = new FWVersionInfo(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mac
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cmd
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chip
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // custCode
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // custName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // brandCode
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fwVersion
                cursor.getInt(offset + 7), // versionCode
                cursor.getLong(offset + 8), // createTime
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // model
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // version
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // web
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FWVersionInfo entity, int offset) {
        // Overwrites every field of an existing instance from the row, using the same offsets as
        // the readEntity overload that constructs a new instance.
        entity.setMac(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCmd(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChip(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCustCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCustName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBrandCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFwVersion(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVersionCode(cursor.getInt(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
        entity.setModel(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVersion(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWeb(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(FWVersionInfo entity, long rowId) {
        // Ignores rowId because the key is the mac text already on the entity, so nothing is
        // written back.
        return entity.getMac();
    }

    /** @inheritdoc */
    @Override
    public String getKey(FWVersionInfo entity) {
        // A null entity yields a null key instead of an exception; a non-null entity with no mac
        // also yields null.
        if (entity != null) {
            return entity.getMac();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FWVersionInfo entity) {
        // Unlike getKey, this dereferences entity directly, so it needs a non-null argument. It is
        // true whenever mac is set.
        return entity.getMac() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returns true, in line with the setters that the three-argument readEntity uses to
        // refresh an instance in place.
        return true;
    }

}
