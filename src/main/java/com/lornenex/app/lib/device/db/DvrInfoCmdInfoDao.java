/*
 * Persists DvrInfoCmdInfo entities through greenDAO into a table with an auto-assigned long _id,
 * held by the entity's cmdId field, plus nullable CMD and SSID text. bindValues binds the three
 * fields in column order and leaves nulls unbound. The readEntity overloads read the fields back
 * and convert SQL NULL to null. updateKeyAfterInsert stores SQLite's row id into cmdId so the new
 * row can be reached by key.
 */
package com.lornenex.app.lib.device.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lornenex.app.lib.device.module.DvrInfoCmdInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps DvrInfoCmdInfo to DVR_INFO_CMD_INFO: one row per supported command and SSID.
 */
public class DvrInfoCmdInfoDao extends AbstractDao<DvrInfoCmdInfo, Long> {

    public static final String TABLENAME = "DVR_INFO_CMD_INFO";

    /**
     * Properties of entity DvrInfoCmdInfo.
     */
    public static class Properties {
        /**
         * The key property is named cmdId but maps to the _id column, so queries on the key must
         * use Properties.cmdId.
         */
        public final static Property cmdId = new Property(0, Long.class, "cmdId", true, "_id");
        public final static Property cmd = new Property(1, String.class, "cmd", false, "CMD");
        public final static Property ssid = new Property(2, String.class, "ssid", false, "SSID");
    }

    public DvrInfoCmdInfoDao(DaoConfig config) {
        super(config);
    }

    public DvrInfoCmdInfoDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Neither CMD nor SSID is UNIQUE or NOT NULL, so the schema itself allows rows that repeat
        // a pair or leave a value empty.
        db.execSQL("CREATE TABLE " + constraint + "\"DVR_INFO_CMD_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: cmdId
                "\"CMD\" TEXT," + // 1: cmd
                "\"SSID\" TEXT);"); // 2: ssid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DVR_INFO_CMD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DvrInfoCmdInfo entity) {
        // Resets every parameter so that nulls in this entity are stored as NULL instead of values
        // left from the statement's last use.
        stmt.clearBindings();

        Long cmdId = entity.getCmdId();
        // A null cmdId leaves parameter 1 NULL, so SQLite assigns the next row id.
        if (cmdId != null) {
            stmt.bindLong(1, cmdId);
        }

        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(2, cmd);
        }

        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(3, ssid);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DvrInfoCmdInfo entity) {
        stmt.clearBindings();

        Long cmdId = entity.getCmdId();
        if (cmdId != null) {
            stmt.bindLong(1, cmdId);
        }

        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(2, cmd);
        }

        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(3, ssid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DvrInfoCmdInfo readEntity(Cursor cursor, int offset) {
        // With offset 0, cmdId is read from column 0, cmd from 1 and ssid from 2. Each is
        // null-checked because none of the columns is NOT NULL.
        DvrInfoCmdInfo entity = new DvrInfoCmdInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // cmdId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cmd
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // ssid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DvrInfoCmdInfo entity, int offset) {
        entity.setCmdId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCmd(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSsid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public final Long updateKeyAfterInsert(DvrInfoCmdInfo entity, long rowId) {
        // Writes the assigned row id into cmdId, so later updates and deletes of the same instance
        // find its row by key.
        entity.setCmdId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DvrInfoCmdInfo entity) {
        if (entity != null) {
            return entity.getCmdId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DvrInfoCmdInfo entity) {
        // Returns false for a new entity whose cmdId is still null, marking it as not yet stored.
        return entity.getCmdId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
