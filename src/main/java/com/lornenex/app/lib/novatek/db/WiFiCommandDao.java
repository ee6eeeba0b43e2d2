/*
 * Maps WiFiCommand objects to rows of the keyless "WiFiCommand" table and back. Column positions
 * are fixed: ActionName, Cmd and CreateTime are bound as parameters 1 to 3 and read at offset + 0
 * to 2, in the order createTable declares them, so adding or reordering a column means changing
 * createTable, both bindValues and both readEntity methods together. The key methods all report no
 * key, so inserted row ids are not stored on the entity.
 */
package com.lornenex.app.lib.novatek.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lornenex.app.lib.novatek.control.module.WiFiCommand;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WiFiCommand" of the bundled "yqcmd" database. The table has no key column, so
 * rows are only read and inserted.
 */
public class WiFiCommandDao extends AbstractDao<WiFiCommand, Void> {

    public static final String TABLENAME = "WiFiCommand";

    /**
     * Properties of entity WiFiCommand.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ActionName = new Property(0, String.class, "actionName", false, "ActionName");
        /**
         * actionVal is stored in a column named "Cmd", so queries on this property use that column
         * name.
         */
        public final static Property ActionVal = new Property(1, String.class, "actionVal", false, "Cmd");
        public final static Property CreateTime = new Property(2, Long.class, "createTime", false, "CreateTime");
    }


    public WiFiCommandDao(DaoConfig config) {
        super(config);
    }

    public WiFiCommandDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it does
        // nothing on a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WiFiCommand\" (" + //
                "\"ActionName\" TEXT," + // 0: actionName
                "\"Cmd\" TEXT," + // 1: actionVal
                "\"CreateTime\" INTEGER);"); // 2: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WiFiCommand\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WiFiCommand entity) {
        // Null fields are skipped below, so clearing first makes them NULL instead of a value left
        // from an earlier bind of the reused statement.
        stmt.clearBindings();

        String actionName = entity.getActionName();
        if (actionName != null) {
            stmt.bindString(1, actionName);
        }

        String actionVal = entity.getActionVal();
        if (actionVal != null) {
            stmt.bindString(2, actionVal);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WiFiCommand entity) {
        // Same binding for the platform statement type; both overloads must bind the same indexes.
        stmt.clearBindings();

        String actionName = entity.getActionName();
        if (actionName != null) {
            stmt.bindString(1, actionName);
        }

        String actionVal = entity.getActionVal();
        if (actionVal != null) {
            stmt.bindString(2, actionVal);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so every row reads back with a null key.
        return null;
    }

    @Override
    public WiFiCommand readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first, so a missing CreateTime stays null rather than
        // becoming 0.
        WiFiCommand entity = new WiFiCommand( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // actionName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // actionVal
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WiFiCommand entity, int offset) {
        // Fills an existing object in place with the same offsets as the constructor form above.
        entity.setActionName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setActionVal(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Void updateKeyAfterInsert(WiFiCommand entity, long rowId) {
        // Unsupported operation, entity has no key
        return null;
    }

    @Override
    public Void getKey(WiFiCommand entity) {
        return null;
    }

    @Override
    public boolean hasKey(WiFiCommand entity) {
        // Always false, as no entity of this type carries a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
