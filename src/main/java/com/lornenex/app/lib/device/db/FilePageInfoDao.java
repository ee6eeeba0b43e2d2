/*
 * Maps FilePageInfo objects, a key plus two integer counts, to the FILE_PAGE_INFO table for
 * greenDAO's AbstractDao. All three fields are primitives, so every column is NOT NULL and every
 * value is bound and read without null checks.
 */
package com.lornenex.app.lib.device.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.lornenex.app.lib.device.module.FilePageInfo;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * The key type is Long, boxed from the entity's primitive long id.
 */
public class FilePageInfoDao extends AbstractDao<FilePageInfo, Long> {

    public static final String TABLENAME = "FILE_PAGE_INFO";

    /**
     * Properties of entity FilePageInfo.
     */
    public static class Properties {
        /**
         * id maps to the _id column and is the only primary-key property.
         */
        public final static Property id = new Property(0, long.class, "id", true, "_id");
        public final static Property pageSize = new Property(1, int.class, "pageSize", false, "PAGE_SIZE");
        public final static Property total = new Property(2, int.class, "total", false, "TOTAL");
    }


    public FilePageInfoDao(DaoConfig config) {
        super(config);
    }

    public FilePageInfoDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because _id is INTEGER PRIMARY KEY, it is SQLite's rowid itself; pageSize and total are
        // NOT NULL to match their primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_PAGE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"PAGE_SIZE\" INTEGER NOT NULL ," + // 1: pageSize
                "\"TOTAL\" INTEGER NOT NULL );"); // 2: total
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_PAGE_INFO\"";
        db.execSQL(sql);
    }

    /**
     * All three values are bound every time, including id, so an insert stores the entity's
     * current id as _id. For example, an entity whose id is 0 is inserted with _id 0.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, FilePageInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPageSize());
        stmt.bindLong(3, entity.getTotal());
    }

    /**
     * Mirrors the SQLiteStatement overload through DatabaseStatement; the two must stay in step.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, FilePageInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPageSize());
        stmt.bindLong(3, entity.getTotal());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Needs no isNull check because the column is NOT NULL; the long is boxed to Long.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public FilePageInfo readEntity(Cursor cursor, int offset) {
        FilePageInfo entity = new FilePageInfo(
                cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // pageSize
                cursor.getInt(offset + 2) // total
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FilePageInfo entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setPageSize(cursor.getInt(offset + 1));
        entity.setTotal(cursor.getInt(offset + 2));
    }

    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(FilePageInfo entity, long rowId) {
        // Copies the rowid that SQLite reports back into the entity and returns it as the key, so
        // the object and its row agree after insert.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FilePageInfo entity) {
        // A null entity gives null; otherwise the primitive id is boxed, so a real entity never
        // has a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FilePageInfo entity) {
        // Throws on every call; with a primitive id there is no null state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returns true, matching the setters that readEntity and updateKeyAfterInsert use on
        // existing instances.
        return true;
    }

}
