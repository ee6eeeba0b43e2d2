/*
 * Converts CertificationInfo objects to rows of CERTIFICATION_INFO and back for a greenDAO
 * session, storing one integer state per MAC. createTable and dropTable manage the table,
 * bindValues fills insert and update statements, and readKey and readEntity rebuild keys and
 * objects from cursor columns. Every one of these uses the same column order, MAC and then STATE,
 * so the order has to change everywhere at once.
 */
package com.lornenex.app.lib.device.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lornenex.app.lib.device.module.CertificationInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps CertificationInfo to CERTIFICATION_INFO, keyed by the device MAC.
 */
public class CertificationInfoDao extends AbstractDao<CertificationInfo, String> {

    public static final String TABLENAME = "CERTIFICATION_INFO";

    /**
     * Properties of entity CertificationInfo.
     */
    public static class Properties {
        /**
         * The true flag makes MAC the primary key. Each ordinal fixes the column's position in the
         * cursor and is one less than its statement parameter index.
         */
        public final static Property Mac = new Property(0, String.class, "mac", true, "MAC");
        public final static Property State = new Property(1, int.class, "state", false, "STATE");
    }

    public CertificationInfoDao(DaoConfig config) {
        super(config);
    }

    public CertificationInfoDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the CREATE statement fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CERTIFICATION_INFO\" (" +
                "\"MAC\" TEXT PRIMARY KEY NOT NULL ," + // 0: mac
                "\"STATE\" INTEGER NOT NULL );"); // 1: state
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CERTIFICATION_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, CertificationInfo entity) {
        stmt.clearBindings();

        // A null MAC is left unbound, so NULL reaches the NOT NULL key column and the write is
        // refused. A CertificationInfo needs its MAC set before it is saved.
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(1, mac);
        }
        // State is a primitive int, so it is bound on every call and never stored as NULL.
        stmt.bindLong(2, entity.getState());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, CertificationInfo entity) {
        stmt.clearBindings();

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(1, mac);
        }
        stmt.bindLong(2, entity.getState());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so rows from a wider
        // query can be read as well. With offset 2, for example, MAC comes from column 2 and state
        // from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CertificationInfo readEntity(Cursor cursor, int offset) {
        CertificationInfo entity = new CertificationInfo(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mac
                cursor.getInt(offset + 1) // state
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CertificationInfo entity, int offset) {
        // Refreshes an instance that is already held, reading the columns in the same order as the
        // constructor path above.
        entity.setMac(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setState(cursor.getInt(offset + 1));
    }

    @Override
    public final String updateKeyAfterInsert(CertificationInfo entity, long rowId) {
        // The key is supplied by the caller, so the SQLite rowId is not used.
        return entity.getMac();
    }

    @Override
    public String getKey(CertificationInfo entity) {
        if (entity != null) {
            return entity.getMac();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CertificationInfo entity) {
        // Only the MAC decides whether the entity counts as having a key.
        return entity.getMac() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // True tells the library it may write to the entity's fields, for example the key returned
        // by updateKeyAfterInsert after an insert.
        return true;
    }

}
