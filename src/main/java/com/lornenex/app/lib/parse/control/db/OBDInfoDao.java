/*
 * Maps OBDInfo objects to rows of the OBDINFO table through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, the two bindValues overloads write an entity's fields into
 * numbered statement parameters, and the readEntity pair rebuilds or refills an entity from a
 * cursor. The column order in Properties, the CREATE TABLE text, the 1-based bind indexes and the
 * 0-based cursor offsets all follow the same sequence: id, v_id, Rotate_Speed, Throttle,
 * Intake_Pressure. Changing one without the others shifts every later field.
 * _queryM7VideoFile_MOBDInfoList builds one query lazily and shares it across threads to load the
 * rows of a single video file.
 */
package com.lornenex.app.lib.parse.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lornenex.app.lib.parse.control.entity.OBDInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "OBDINFO". Rows belong to the M7VideoFile whose v_id they carry in V_ID.
 */
public class OBDInfoDao extends AbstractDao<OBDInfo, Long> {

    public static final String TABLENAME = "OBDINFO";

    /**
     * Properties of entity OBDInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property. It is null on a new entity, so the insert leaves _id unbound and
         * SQLite assigns the next rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Not a key and not declared as a foreign key in the schema, so SQLite neither checks nor
         * requires the video file this value points to. It may also be null.
         */
        public final static Property V_id = new Property(1, Long.class, "v_id", false, "V_ID");
        /**
         * The stored column is spelled ROTATE__SPEED, with two underscores. Hand-written SQL must
         * use that spelling, and so must INTAKE__PRESSURE.
         */
        public final static Property Rotate_Speed = new Property(2, String.class, "Rotate_Speed", false, "ROTATE__SPEED");
        public final static Property Throttle = new Property(3, String.class, "Throttle", false, "THROTTLE");
        public final static Property Intake_Pressure = new Property(4, String.class, "Intake_Pressure", false, "INTAKE__PRESSURE");
    }

    /**
     * Null until the first relationship lookup. After that it holds the one built query that every
     * thread reuses through forCurrentThread.
     */
    private Query<OBDInfo> m7VideoFile_MOBDInfoListQuery;

    public OBDInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to the base class. This DAO keeps no copy of it and does not override
     * attachEntity.
     */
    public OBDInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column carries NOT NULL, so every field of an OBDInfo may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"OBDINFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"V_ID\" INTEGER," + // 1: v_id
                "\"ROTATE__SPEED\" TEXT," + // 2: Rotate_Speed
                "\"THROTTLE\" TEXT," + // 3: Throttle
                "\"INTAKE__PRESSURE\" TEXT);"); // 4: Intake_Pressure
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OBDINFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, OBDInfo entity) {
        // The statement is reused across entities, and null fields are skipped below. Clearing
        // keeps the previous entity's values from staying bound in those slots.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // When v_id is null, parameter 2 stays unbound and the row is stored with V_ID NULL. Such
        // a row is never returned by the relationship query, which matches on equality.
        Long v_id = entity.getV_id();
        if (v_id != null) {
            stmt.bindLong(2, v_id);
        }

        String Rotate_Speed = entity.getRotate_Speed();
        if (Rotate_Speed != null) {
            stmt.bindString(3, Rotate_Speed);
        }

        String Throttle = entity.getThrottle();
        if (Throttle != null) {
            stmt.bindString(4, Throttle);
        }

        String Intake_Pressure = entity.getIntake_Pressure();
        if (Intake_Pressure != null) {
            stmt.bindString(5, Intake_Pressure);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, OBDInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long v_id = entity.getV_id();
        if (v_id != null) {
            stmt.bindLong(2, v_id);
        }

        String Rotate_Speed = entity.getRotate_Speed();
        if (Rotate_Speed != null) {
            stmt.bindString(3, Rotate_Speed);
        }

        String Throttle = entity.getThrottle();
        if (Throttle != null) {
            stmt.bindString(4, Throttle);
        }

        String Intake_Pressure = entity.getIntake_Pressure();
        if (Intake_Pressure != null) {
            stmt.bindString(5, Intake_Pressure);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OBDInfo readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column. With offset 5, id comes from
        // column 5 and Intake_Pressure from column 9.
        OBDInfo entity = new OBDInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // v_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Rotate_Speed
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Throttle
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // Intake_Pressure
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OBDInfo entity, int offset) {
        // Refills an existing instance in place with the same column mapping, instead of
        // allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setV_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRotate_Speed(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThrottle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIntake_Pressure(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    public final Long updateKeyAfterInsert(OBDInfo entity, long rowId) {
        // After an insert, the rowId SQLite returns is the new _id. Writing it onto the entity
        // gives later updates and deletes a key to match.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OBDInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OBDInfo entity) {
        // False for an entity that was never inserted. The entity itself must not be null here,
        // unlike in getKey.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Internal query to resolve the "MOBDInfoList" to-many relationship.
     */
    public List<OBDInfo> _queryM7VideoFile_MOBDInfoList(Long v_id) {
        // Locking on the DAO stops two threads from both building the cached query. Once the block
        // ends, the field is non-null for every caller.
        synchronized (this) {
            if (m7VideoFile_MOBDInfoListQuery == null) {
                QueryBuilder<OBDInfo> queryBuilder = queryBuilder();
                // eq(null) only creates positional parameter 0. Each call sets the real v_id
                // before listing.
                queryBuilder.where(Properties.V_id.eq(null));
                // The builder aliases the table as T. Ordering by _id returns rows in insertion
                // order, because AUTOINCREMENT hands out rising ids.
                queryBuilder.orderRaw("T.'_id' ASC");
                m7VideoFile_MOBDInfoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own copy of the query. Setting parameter 0 here
        // therefore cannot change a lookup running on another thread.
        Query<OBDInfo> query = m7VideoFile_MOBDInfoListQuery.forCurrentThread();
        query.setParameter(0, v_id);
        // Returns an empty list when no row carries this v_id.
        return query.list();
    }

}
