/*
 * Converts DeviceInfo objects to DEVICE_INFO rows and back for a greenDAO session. The table has
 * fifteen nullable text columns, with MAC as the primary key, plus a non-null CREATE_TIME integer.
 * Property ordinals, the column order in createTable, the parameter indexes in both bindValues
 * overloads and the cursor positions in both readEntity methods all follow one sequence, so adding
 * or moving a field means changing all of them together. Null text fields are left unbound and
 * read back as null, and the key methods look only at the MAC.
 */
package com.lornenex.app.lib.device.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lornenex.app.lib.device.module.DeviceInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps DeviceInfo to DEVICE_INFO, keyed by the MAC text.
 */
public class DeviceInfoDao extends AbstractDao<DeviceInfo, String> {

    /**
     * createTable and dropTable repeat this name inline, so renaming the table has to change them
     * too.
     */
    public static final String TABLENAME = "DEVICE_INFO";

    /**
     * Properties of entity DeviceInfo.
     */
    public static class Properties {
        /**
         * This is the only property with the primary-key flag. Each ordinal equals the column's
         * position in the cursor and is one less than its statement parameter index.
         */
        public final static Property mac = new Property(0, String.class, "MAC", true, "MAC");
        public final static Property ssId = new Property(1, String.class, "ssId", false, "SS_ID");
        public final static Property cmd = new Property(2, String.class, "Cmd", false, "CMD");
        public final static Property status = new Property(3, String.class, "Status", false, "STATUS");
        public final static Property custName = new Property(4, String.class, "CustName", false, "CUST_NAME");
        public final static Property custCode = new Property(5, String.class, "CustCode", false, "CUST_CODE");
        public final static Property brandCode = new Property(6, String.class, "BrandCode", false, "BRAND_CODE");
        public final static Property board = new Property(7, String.class, "Board", false, "BOARD");
        public final static Property chip = new Property(8, String.class, "Chip", false, "CHIP");
        public final static Property sdk = new Property(9, String.class, "SDK", false, "SDK");
        public final static Property lcd = new Property(10, String.class, "LCD", false, "LCD");
        public final static Property cat = new Property(11, String.class, "Cat", false, "CAT");
        public final static Property cmdVer = new Property(12, String.class, "CmdVer", false, "CMD_VER");
        public final static Property type = new Property(13, String.class, "Type", false, "TYPE");
        public final static Property string = new Property(14, String.class, "String", false, "STRING");
        /**
         * The only non-text property. It maps to a primitive long and its column is NOT NULL, so
         * it is always written and always read.
         */
        public final static Property createTime = new Property(15, long.class, "createTime", false, "CREATE_TIME");
    }

    public DeviceInfoDao(DaoConfig config) {
        super(config);
    }

    public DeviceInfoDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Decides whether an existing table makes the CREATE fail or is kept as it is.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The primary key lets only one row exist per MAC; every other text column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_INFO\" (" +
                "\"MAC\" TEXT PRIMARY KEY NOT NULL ," + // 0: MAC
                "\"SS_ID\" TEXT," + // 1: ssId
                "\"CMD\" TEXT," + // 2: Cmd
                "\"STATUS\" TEXT," + // 3: Status
                "\"CUST_NAME\" TEXT," + // 4: CustName
                "\"CUST_CODE\" TEXT," + // 5: CustCode
                "\"BRAND_CODE\" TEXT," + // 6: BrandCode
                "\"BOARD\" TEXT," + // 7: Board
                "\"CHIP\" TEXT," + // 8: Chip
                "\"SDK\" TEXT," + // 9: SDK
                "\"LCD\" TEXT," + // 10: LCD
                "\"CAT\" TEXT," + // 11: Cat
                "\"CMD_VER\" TEXT," + // 12: CmdVer
                "\"TYPE\" TEXT," + // 13: Type
                "\"STRING\" TEXT," + // 14: String
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 15: createTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true makes the drop a no-op when the table is missing instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceInfo entity) {
        // The library reuses compiled statements, and SQLite keeps bindings between runs. Without
        // this call, a field that is null now would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        String mac = entity.getMAC();
        // A null MAC stays unbound, so NULL reaches the NOT NULL key column and the write fails. A
        // DeviceInfo needs its MAC before it is saved.
        if (mac != null) {
            stmt.bindString(1, mac);
        }

        // Parameter n holds the property with ordinal n - 1; for example, ssId has ordinal 1 and
        // binds at 2.
        String ssId = entity.getSsId();
        if (ssId != null) {
            stmt.bindString(2, ssId);
        }

        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(3, cmd);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }

        String custName = entity.getCustName();
        if (custName != null) {
            stmt.bindString(5, custName);
        }

        String custCode = entity.getCustCode();
        if (custCode != null) {
            stmt.bindString(6, custCode);
        }

        String brandCode = entity.getBrandCode();
        if (brandCode != null) {
            stmt.bindString(7, brandCode);
        }

        String board = entity.getBoard();
        if (board != null) {
            stmt.bindString(8, board);
        }

        String chip = entity.getChip();
        if (chip != null) {
            stmt.bindString(9, chip);
        }

        String sdk = entity.getSDK();
        if (sdk != null) {
            stmt.bindString(10, sdk);
        }

        String lcd = entity.getLCD();
        if (lcd != null) {
            stmt.bindString(11, lcd);
        }

        String cat = entity.getCat();
        if (cat != null) {
            stmt.bindString(12, cat);
        }

        String cmdVer = entity.getCmdVer();
        if (cmdVer != null) {
            stmt.bindString(13, cmdVer);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(14, type);
        }

        String string = entity.getString();
        if (string != null) {
            stmt.bindString(15, string);
        }
        // createTime is a primitive long, so it is bound on every call. With offset 0 it is read
        // back from cursor column 15.
        stmt.bindLong(16, entity.getCreateTime());
    }

    /**
     * Must bind exactly the same indexes as the DatabaseStatement overload above, because the
     * library may use either one for the same entity.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceInfo entity) {
        // Cleared for the same reason as in the overload above, so null fields become NULL instead
        // of keeping old values.
        stmt.clearBindings();

        String mac = entity.getMAC();
        if (mac != null) {
            stmt.bindString(1, mac);
        }

        String ssId = entity.getSsId();
        if (ssId != null) {
            stmt.bindString(2, ssId);
        }

        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(3, cmd);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }

        String custName = entity.getCustName();
        if (custName != null) {
            stmt.bindString(5, custName);
        }

        String custCode = entity.getCustCode();
        if (custCode != null) {
            stmt.bindString(6, custCode);
        }

        String brandCode = entity.getBrandCode();
        if (brandCode != null) {
            stmt.bindString(7, brandCode);
        }

        String board = entity.getBoard();
        if (board != null) {
            stmt.bindString(8, board);
        }

        String chip = entity.getChip();
        if (chip != null) {
            stmt.bindString(9, chip);
        }

        String sdk = entity.getSDK();
        if (sdk != null) {
            stmt.bindString(10, sdk);
        }

        String lcd = entity.getLCD();
        if (lcd != null) {
            stmt.bindString(11, lcd);
        }

        String cat = entity.getCat();
        if (cat != null) {
            stmt.bindString(12, cat);
        }

        String cmdVer = entity.getCmdVer();
        if (cmdVer != null) {
            stmt.bindString(13, cmdVer);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(14, type);
        }

        String string = entity.getString();
        if (string != null) {
            stmt.bindString(15, string);
        }
        stmt.bindLong(16, entity.getCreateTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, and a NULL MAC yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DeviceInfo readEntity(Cursor cursor, int offset) {
        // Builds the entity through its constructor in property order. With offset 3, for example,
        // the MAC is read from column 3 and createTime from column 18.
        DeviceInfo entity = new DeviceInfo(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mac
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ssId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cmd
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // status
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // custName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // custCode
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // brandCode
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // board
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // chip
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sdk
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lcd
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cat
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // cmdVer
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // type
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // string
                cursor.getLong(offset + 15) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceInfo entity, int offset) {
        // Overwrites every field of an existing instance, so a refreshed object matches the row
        // exactly, with each NULL text column turning into null.
        entity.setMAC(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSsId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCmd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCustName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCustCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBrandCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBoard(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChip(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSDK(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLCD(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCat(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCmdVer(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setString(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // The last column, at offset + 15, matches parameter 16 in both bindValues methods.
        entity.setCreateTime(cursor.getLong(offset + 15));
    }

    @Override
    public final String updateKeyAfterInsert(DeviceInfo entity, long rowId) {
        // The key is supplied by the caller, so the SQLite rowId is not used.
        return entity.getMAC();
    }

    @Override
    public String getKey(DeviceInfo entity) {
        // Returns null both for a null entity and for one with no MAC, so the result alone does
        // not tell these two cases apart.
        if (entity != null) {
            return entity.getMAC();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceInfo entity) {
        // An entity without a MAC counts as having no key, whatever its other fields hold.
        return entity.getMAC() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // True tells the library it may write to the entity's fields, for example the key returned
        // by updateKeyAfterInsert after an insert.
        return true;
    }

}
