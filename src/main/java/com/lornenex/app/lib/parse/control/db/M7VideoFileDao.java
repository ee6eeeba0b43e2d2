/*
 * Maps M7VideoFile entities to the M7_VIDEO_FILE table through greenDAO's AbstractDao, keyed by a
 * Long row id. The Properties ordinals give each field's column position: bindValues writes it to
 * slot ordinal+1, and readEntity reads it from cursor column offset+ordinal. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity. attachEntity hands the entity the
 * DaoSession, so it can load the rows that share its id.
 */
package com.lornenex.app.lib.parse.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lornenex.app.lib.parse.control.entity.M7VideoFile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "M7_VIDEO_FILE".
 */
public class M7VideoFileDao extends AbstractDao<M7VideoFile, Long> {

    /**
     * createTable and dropTable spell this name out again in their SQL, so a rename has to change
     * all three places.
     */
    public static final String TABLENAME = "M7_VIDEO_FILE";

    /**
     * Properties of entity M7VideoFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is v_id, stored in _id. GPSINFO, OBDINFO, POSE_INFO and ACC_SPEED_INFO
         * rows carry this value in V_ID.
         */
        public final static Property V_id = new Property(0, Long.class, "v_id", true, "_id");
        public final static Property V_name = new Property(1, String.class, "v_name", false, "V_NAME");
        public final static Property V_path = new Property(2, String.class, "v_path", false, "V_PATH");
        /**
         * A primitive int, so its column is NOT NULL and no bind or read checks it for null.
         */
        public final static Property V_parse_state = new Property(3, int.class, "v_parse_state", false, "V_PARSE_STATE");
    }

    /**
     * Only the two-argument constructor sets this; with the one-argument constructor it stays
     * null, and attachEntity passes null to the entity.
     */
    private DaoSession daoSession;


    public M7VideoFileDao(DaoConfig config) {
        super(config);
    }

    public M7VideoFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts "CREATE TABLE IF NOT EXISTS ", so calling it on an
        // existing table does nothing; with false that call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"M7_VIDEO_FILE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: v_id
                "\"V_NAME\" TEXT," + // 1: v_name
                "\"V_PATH\" TEXT," + // 2: v_path
                "\"V_PARSE_STATE\" INTEGER NOT NULL );"); // 3: v_parse_state
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"M7_VIDEO_FILE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, M7VideoFile entity) {
        // A statement can be reused, so clearing first makes each unbound slot NULL; otherwise a
        // null field would keep the previous entity's value.
        stmt.clearBindings();

        Long v_id = entity.getV_id();
        if (v_id != null) {
            // Bind slots are 1-based, one above the property ordinal: v_id (ordinal 0) goes to
            // slot 1, v_parse_state (ordinal 3) to slot 4.
            stmt.bindLong(1, v_id);
        }

        String v_name = entity.getV_name();
        if (v_name != null) {
            stmt.bindString(2, v_name);
        }

        String v_path = entity.getV_path();
        if (v_path != null) {
            stmt.bindString(3, v_path);
        }
        stmt.bindLong(4, entity.getV_parse_state());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, M7VideoFile entity) {
        // Does the same as the DatabaseStatement overload for a raw SQLiteStatement; a column
        // change must go into both.
        stmt.clearBindings();

        Long v_id = entity.getV_id();
        if (v_id != null) {
            stmt.bindLong(1, v_id);
        }

        String v_name = entity.getV_name();
        if (v_name != null) {
            stmt.bindString(2, v_name);
        }

        String v_path = entity.getV_path();
        if (v_path != null) {
            stmt.bindString(3, v_path);
        }
        stmt.bindLong(4, entity.getV_parse_state());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key comes first:
        // with offset 4 the key is read from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public M7VideoFile readEntity(Cursor cursor, int offset) {
        // The columns are read in createTable's order, 0 to 3, which is also the constructor's
        // argument order.
        M7VideoFile entity = new M7VideoFile(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // v_id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // v_name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // v_path
                cursor.getInt(offset + 3) // v_parse_state
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, M7VideoFile entity, int offset) {
        entity.setV_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setV_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setV_path(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setV_parse_state(cursor.getInt(offset + 3));
    }

    /**
     * @inheritdoc
     */
    @Override
    public final Long updateKeyAfterInsert(M7VideoFile entity, long rowId) {
        // SQLite's rowId becomes v_id, so an entity inserted with a null id gets its AUTOINCREMENT
        // value here.
        entity.setV_id(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(M7VideoFile entity) {
        if (entity != null) {
            return entity.getV_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(M7VideoFile entity) {
        // A null id marks the entity as not yet stored, so an insert leaves the key for SQLite to
        // assign.
        return entity.getV_id() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public final void attachEntity(M7VideoFile entity) {
        // The base class attaches first, then the entity gets the session it needs to load related
        // rows, such as its GPS and OBD lists.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
