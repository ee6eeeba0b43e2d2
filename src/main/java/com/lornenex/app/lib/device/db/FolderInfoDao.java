/*
 * Maps FolderInfo objects to the FOLDER_INFO table for greenDAO's AbstractDao, and also hands the
 * session it was built with to every entity it attaches. The key is a nullable Long number. When
 * number is null at insert, SQLite picks the _id and updateKeyAfterInsert stores it back into the
 * entity, so a new entity gains its key only through that write-back. The two paths are nullable
 * text, while mediaType and use are NOT NULL integers.
 */
package com.lornenex.app.lib.device.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.lornenex.app.lib.device.module.FolderInfo;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class FolderInfoDao extends AbstractDao<FolderInfo, Long> {

    /**
     * Set only by the two-argument constructor. It stays null when the one-argument constructor is
     * used, and attachEntity passes it on as it is.
     */
    public DaoSession2 daoSession;
    public static final String TABLENAME = "FOLDER_INFO";

    /**
     * Properties of entity FolderInfo.
     */
    public static class Properties {
        /**
         * number is a boxed Long, which lets a new entity carry no key until the insert assigns
         * one.
         */
        public final static Property number = new Property(0, Long.class, "number", true, "_id");
        public final static Property childPath = new Property(1, String.class, "childPath", false, "CHILD_PATH");
        public final static Property mediaType = new Property(2, int.class, "mediaType", false, "MEDIA_TYPE");
        public final static Property parentPath = new Property(3, String.class, "parentPath", false, "PARENT_PATH");
        public final static Property use = new Property(4, int.class, "use", false, "USE");
    }


    /**
     * Leaves daoSession null, so entities attached through this DAO receive a null session.
     */
    public FolderInfoDao(DaoConfig config) {
        super(config);
    }

    public FolderInfoDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id has AUTOINCREMENT but no NOT NULL, so a NULL id on insert makes SQLite choose a
        // value above any _id ever used. If the highest so far is 7, the new row gets 8.
        db.execSQL("CREATE TABLE " + constraint + "\"FOLDER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: number
                "\"CHILD_PATH\" TEXT," + // 1: childPath
                "\"MEDIA_TYPE\" INTEGER NOT NULL ," + // 2: mediaType
                "\"PARENT_PATH\" TEXT," + // 3: parentPath
                "\"USE\" INTEGER NOT NULL );"); // 4: use
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLDER_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Runs the base attach first, then gives the entity this DAO's session; on a DAO built without
     * a session, the entity gets null.
     */
    @Override
    public final void attachEntity(FolderInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * clearBindings makes any skipped parameter NULL. A null number is how an insert lets SQLite
     * assign _id, and null paths become NULL columns. mediaType and use are primitives and are
     * bound every time.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, FolderInfo entity) {
        stmt.clearBindings();

        Long number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(1, number);
        }

        String childPath = entity.getChildPath();
        if (childPath != null) {
            stmt.bindString(2, childPath);
        }
        stmt.bindLong(3, entity.getMediaType());

        String parentPath = entity.getParentPath();
        if (parentPath != null) {
            stmt.bindString(4, parentPath);
        }
        stmt.bindLong(5, entity.getUse());
    }

    /**
     * Applies the same mapping through DatabaseStatement and must stay identical to the overload
     * above.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, FolderInfo entity) {
        stmt.clearBindings();

        Long number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(1, number);
        }

        String childPath = entity.getChildPath();
        if (childPath != null) {
            stmt.bindString(2, childPath);
        }
        stmt.bindLong(3, entity.getMediaType());

        String parentPath = entity.getParentPath();
        if (parentPath != null) {
            stmt.bindString(4, parentPath);
        }
        stmt.bindLong(5, entity.getUse());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a row whose _id is NULL, which the boxed Long key type allows.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public FolderInfo readEntity(Cursor cursor, int offset) {
        // Only number and the two paths are null-checked, since mediaType and use come from NOT
        // NULL columns into int fields. The argument order follows the FolderInfo constructor.
        FolderInfo entity = new FolderInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // number
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // childPath
                cursor.getInt(offset + 2), // mediaType
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parentPath
                cursor.getInt(offset + 4) // use
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FolderInfo entity, int offset) {
        // Refreshes an existing instance with the same column offsets and null handling as the
        // constructing readEntity.
        entity.setNumber(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChildPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMediaType(cursor.getInt(offset + 2));
        entity.setParentPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUse(cursor.getInt(offset + 4));
    }

    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(FolderInfo entity, long rowId) {
        // Writes the rowid into number. For an entity inserted with a null number whose new row id
        // is 8, number becomes 8 and 8 is returned as the key.
        entity.setNumber(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FolderInfo entity) {
        if (entity != null) {
            // Returns the boxed number as it is, which is null for an entity not yet inserted.
            return entity.getNumber();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FolderInfo entity) {
        // True once number is set, either by the caller or by updateKeyAfterInsert. Unlike getKey,
        // this needs a non-null entity.
        return entity.getNumber() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returns true, matching the setters that readEntity and updateKeyAfterInsert call on
        // existing instances.
        return true;
    }

}
