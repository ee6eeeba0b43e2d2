/*
 * Maps PoseInfo objects to rows of the POSE_INFO table through greenDAO's AbstractDao. Each row
 * has an autoincrement long key, a nullable long v_id and six text columns. Writes go through
 * bindValues, then updateKeyAfterInsert copies the row id SQLite assigned back into the entity,
 * and reads go through readKey and readEntity. Property ordinals, the column order in createTable,
 * the 1-based bind indexes and the cursor offsets all describe one sequence, so a moved or added
 * column must change in every one of them.
 */
package com.lornenex.app.lib.parse.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lornenex.app.lib.parse.control.entity.PoseInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "POSE_INFO".
 */
public class PoseInfoDao extends AbstractDao<PoseInfo, Long> {

    public static final String TABLENAME = "POSE_INFO";

    /**
     * Properties of entity PoseInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, the fourth marks the primary key and the last
         * is the SQL column name, so the id field lives in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property V_id = new Property(1, Long.class, "v_id", false, "V_ID");
        public final static Property Angle = new Property(2, String.class, "Angle", false, "ANGLE");
        public final static Property Gradient = new Property(3, String.class, "Gradient", false, "GRADIENT");
        public final static Property Bend = new Property(4, String.class, "Bend", false, "BEND");
        public final static Property CenUpDown = new Property(5, String.class, "CenUpDown", false, "CEN_UP_DOWN");
        public final static Property CenRightLeft = new Property(6, String.class, "CenRightLeft", false, "CEN_RIGHT_LEFT");
        /**
         * The column name keeps the CEN_FORNT_REAR spelling, and queries built from this property
         * use exactly that name.
         */
        public final static Property CenForntRear = new Property(7, String.class, "CenForntRear", false, "CEN_FORNT_REAR");
    }

    /**
     * Built on the first call to _queryM7VideoFile_MPoseInfoList and reused after that; the
     * synchronized block there guards its creation.
     */
    private Query<PoseInfo> m7VideoFile_MPoseInfoListQuery;

    public PoseInfoDao(DaoConfig config) {
        super(config);
    }

    public PoseInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"POSE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"V_ID\" INTEGER," + // 1: v_id
                "\"ANGLE\" TEXT," + // 2: Angle
                "\"GRADIENT\" TEXT," + // 3: Gradient
                "\"BEND\" TEXT," + // 4: Bend
                "\"CEN_UP_DOWN\" TEXT," + // 5: CenUpDown
                "\"CEN_RIGHT_LEFT\" TEXT," + // 6: CenRightLeft
                "\"CEN_FORNT_REAR\" TEXT);"); // 7: CenForntRear
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POSE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, PoseInfo entity) {
        // A reused statement keeps its old bindings, so clearing first makes every field skipped
        // below for being null end up as SQL NULL instead of a previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, so on insert SQLite picks the next value for this
        // INTEGER PRIMARY KEY AUTOINCREMENT column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long v_id = entity.getV_id();
        if (v_id != null) {
            stmt.bindLong(2, v_id);
        }

        String Angle = entity.getAngle();
        if (Angle != null) {
            stmt.bindString(3, Angle);
        }

        String Gradient = entity.getGradient();
        if (Gradient != null) {
            stmt.bindString(4, Gradient);
        }

        String Bend = entity.getBend();
        if (Bend != null) {
            stmt.bindString(5, Bend);
        }

        String CenUpDown = entity.getCenUpDown();
        if (CenUpDown != null) {
            stmt.bindString(6, CenUpDown);
        }

        String CenRightLeft = entity.getCenRightLeft();
        if (CenRightLeft != null) {
            stmt.bindString(7, CenRightLeft);
        }

        String CenForntRear = entity.getCenForntRear();
        if (CenForntRear != null) {
            stmt.bindString(8, CenForntRear);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; both must
     * stay identical or rows written through the two paths would differ.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, PoseInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long v_id = entity.getV_id();
        if (v_id != null) {
            stmt.bindLong(2, v_id);
        }

        String Angle = entity.getAngle();
        if (Angle != null) {
            stmt.bindString(3, Angle);
        }

        String Gradient = entity.getGradient();
        if (Gradient != null) {
            stmt.bindString(4, Gradient);
        }

        String Bend = entity.getBend();
        if (Bend != null) {
            stmt.bindString(5, Bend);
        }

        String CenUpDown = entity.getCenUpDown();
        if (CenUpDown != null) {
            stmt.bindString(6, CenUpDown);
        }

        String CenRightLeft = entity.getCenRightLeft();
        if (CenRightLeft != null) {
            stmt.bindString(7, CenRightLeft);
        }

        String CenForntRear = entity.getCenForntRear();
        if (CenForntRear != null) {
            stmt.bindString(8, CenForntRear);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at column offset+0 yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public PoseInfo readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the mapping also works when
        // these columns are not first: with offset 3, id comes from column 3 and CenForntRear from
        // column 10. Every column is checked with isNull, so SQL NULL stays null in the entity.
        PoseInfo entity = new PoseInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // v_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Angle
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Gradient
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Bend
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // CenUpDown
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // CenRightLeft
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // CenForntRear
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, PoseInfo entity, int offset) {
        // Refreshes an existing instance in place from the same column layout as the constructor
        // form above, overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setV_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAngle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGradient(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBend(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCenUpDown(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCenRightLeft(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCenForntRear(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    public final Long updateKeyAfterInsert(PoseInfo entity, long rowId) {
        // Example: inserting a PoseInfo with a null id into a table whose largest id so far is 41
        // gives rowId 42, which becomes the entity's id and is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(PoseInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PoseInfo entity) {
        // Unlike getKey, this dereferences entity, so the argument must not be null; false means
        // no id is set.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Internal query to resolve the "MPoseInfoList" to-many relationship.
     */
    public List<PoseInfo> _queryM7VideoFile_MPoseInfoList(Long v_id) {
        // Locking on the DAO means only one thread builds and stores the shared query.
        synchronized (this) {
            if (m7VideoFile_MPoseInfoListQuery == null) {
                QueryBuilder<PoseInfo> queryBuilder = queryBuilder();
                // The built query has one parameter, at index 0, for the V_ID comparison, and its
                // value is set on each call below.
                queryBuilder.where(Properties.V_id.eq(null));
                // T is the alias the query builder gives POSE_INFO, so results come back in
                // ascending _id order: ids 7, 3, 5 are returned as 3, 5, 7.
                queryBuilder.orderRaw("T.'_id' ASC");
                m7VideoFile_MPoseInfoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own instance of the cached query, so setting the
        // parameter does not disturb other threads using it.
        Query<PoseInfo> query = m7VideoFile_MPoseInfoListQuery.forCurrentThread();
        query.setParameter(0, v_id);
        // A v_id with no matching rows gives an empty list.
        return query.list();
    }

}
