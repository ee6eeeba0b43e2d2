/*
 * Maps GPSInfo objects to rows of the GPSINFO table, where an auto-increment _id is the key and
 * V_ID links each point to the M7VideoFile named in the relation query. Column positions are
 * fixed: the ten columns are bound as parameters 1 to 10 and read at offset + 0 to 9 in the order
 * createTable declares them, so a column change has to touch createTable, both bindValues, both
 * readEntity methods and the Properties ordinals together. After an insert the new row id is
 * written back onto the entity, and the to-many query returns one video's points by V_ID in _id
 * order.
 */
package com.lornenex.app.lib.parse.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lornenex.app.lib.parse.control.entity.GPSInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "GPSINFO". Rows belong to the M7VideoFile whose v_id they carry in V_ID.
 */
public class GPSInfoDao extends AbstractDao<GPSInfo, Long> {

    public static final String TABLENAME = "GPSINFO";

    /**
     * Properties of entity GPSInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match column positions; true marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property V_id = new Property(1, Long.class, "v_id", false, "V_ID");
        public final static Property NSInd = new Property(2, String.class, "NSInd", false, "NSIND");
        public final static Property EWInd = new Property(3, String.class, "EWInd", false, "EWIND");
        public final static Property Latitude = new Property(4, String.class, "Latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(5, String.class, "Longitude", false, "LONGITUDE");
        public final static Property Speed = new Property(6, String.class, "Speed", false, "SPEED");
        public final static Property Altitude = new Property(7, String.class, "Altitude", false, "ALTITUDE");
        /**
         * Underscores in the property name come out doubled in the column name, so GPS_Sat_Num is
         * stored as GPS__SAT__NUM and queries must use that name.
         */
        public final static Property GPS_Sat_Num = new Property(8, String.class, "GPS_Sat_Num", false, "GPS__SAT__NUM");
        public final static Property Beidou_Sat_Num = new Property(9, String.class, "Beidou_Sat_Num", false, "BEIDOU__SAT__NUM");
    }

    /**
     * Built on first use of the relation query and reused afterward; its one parameter is replaced
     * on each call.
     */
    private Query<GPSInfo> m7VideoFile_MGPSInfoListQuery;

    public GPSInfoDao(DaoConfig config) {
        super(config);
    }

    public GPSInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when none is bound; all
        // GPS values are stored as TEXT, exactly as the strings the entity holds.
        db.execSQL("CREATE TABLE " + constraint + "\"GPSINFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"V_ID\" INTEGER," + // 1: v_id
                "\"NSIND\" TEXT," + // 2: NSInd
                "\"EWIND\" TEXT," + // 3: EWInd
                "\"LATITUDE\" TEXT," + // 4: Latitude
                "\"LONGITUDE\" TEXT," + // 5: Longitude
                "\"SPEED\" TEXT," + // 6: Speed
                "\"ALTITUDE\" TEXT," + // 7: Altitude
                "\"GPS__SAT__NUM\" TEXT," + // 8: GPS_Sat_Num
                "\"BEIDOU__SAT__NUM\" TEXT);"); // 9: Beidou_Sat_Num
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GPSINFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, GPSInfo entity) {
        // Null fields are skipped below, so clearing first stops a value from an earlier bind of
        // the reused statement leaking into this row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, and SQLite then picks the next id on insert.
            stmt.bindLong(1, id);
        }

        Long v_id = entity.getV_id();
        if (v_id != null) {
            // V_ID is the owning video's id; if it is left NULL, the relation query, which
            // compares V_ID with a value, returns the point for no video.
            stmt.bindLong(2, v_id);
        }

        String NSInd = entity.getNSInd();
        if (NSInd != null) {
            stmt.bindString(3, NSInd);
        }

        String EWInd = entity.getEWInd();
        if (EWInd != null) {
            stmt.bindString(4, EWInd);
        }

        String Latitude = entity.getLatitude();
        if (Latitude != null) {
            stmt.bindString(5, Latitude);
        }

        String Longitude = entity.getLongitude();
        if (Longitude != null) {
            stmt.bindString(6, Longitude);
        }

        String Speed = entity.getSpeed();
        if (Speed != null) {
            stmt.bindString(7, Speed);
        }

        String Altitude = entity.getAltitude();
        if (Altitude != null) {
            stmt.bindString(8, Altitude);
        }

        String GPS_Sat_Num = entity.getGPS_Sat_Num();
        if (GPS_Sat_Num != null) {
            stmt.bindString(9, GPS_Sat_Num);
        }

        String Beidou_Sat_Num = entity.getBeidou_Sat_Num();
        if (Beidou_Sat_Num != null) {
            stmt.bindString(10, Beidou_Sat_Num);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, GPSInfo entity) {
        // Same bindings for the platform statement type; keep the two overloads identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long v_id = entity.getV_id();
        if (v_id != null) {
            stmt.bindLong(2, v_id);
        }

        String NSInd = entity.getNSInd();
        if (NSInd != null) {
            stmt.bindString(3, NSInd);
        }

        String EWInd = entity.getEWInd();
        if (EWInd != null) {
            stmt.bindString(4, EWInd);
        }

        String Latitude = entity.getLatitude();
        if (Latitude != null) {
            stmt.bindString(5, Latitude);
        }

        String Longitude = entity.getLongitude();
        if (Longitude != null) {
            stmt.bindString(6, Longitude);
        }

        String Speed = entity.getSpeed();
        if (Speed != null) {
            stmt.bindString(7, Speed);
        }

        String Altitude = entity.getAltitude();
        if (Altitude != null) {
            stmt.bindString(8, Altitude);
        }

        String GPS_Sat_Num = entity.getGPS_Sat_Num();
        if (GPS_Sat_Num != null) {
            stmt.bindString(9, GPS_Sat_Num);
        }

        String Beidou_Sat_Num = entity.getBeidou_Sat_Num();
        if (Beidou_Sat_Num != null) {
            stmt.bindString(10, Beidou_Sat_Num);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the same reader work when this table's columns do not start at column 0 of
        // the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GPSInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow GPSInfo's constructor order; a null check precedes each get, so a NULL
        // id or v_id stays null rather than reading as 0.
        GPSInfo entity = new GPSInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // v_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // NSInd
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // EWInd
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Latitude
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Longitude
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Speed
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Altitude
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // GPS_Sat_Num
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // Beidou_Sat_Num
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GPSInfo entity, int offset) {
        // Refreshes an existing object in place with the same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setV_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setNSInd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEWInd(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLatitude(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLongitude(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSpeed(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAltitude(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGPS_Sat_Num(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBeidou_Sat_Num(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    public final Long updateKeyAfterInsert(GPSInfo entity, long rowId) {
        // Writing the row id back lets later updates and deletes of the same object find its row,
        // and hasKey then returns true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GPSInfo entity) {
        // Null-safe: a null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GPSInfo entity) {
        // entity must not be null here, unlike in getKey; an entity not yet inserted has no id and
        // reports false.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Internal query to resolve the "MGPSInfoList" to-many relationship.
     */
    public List<GPSInfo> _queryM7VideoFile_MGPSInfoList(Long v_id) {
        // Lazy build under the DAO's lock, so concurrent first calls build the query only once.
        synchronized (this) {
            if (m7VideoFile_MGPSInfoListQuery == null) {
                QueryBuilder<GPSInfo> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real v_id is set on each call below.
                queryBuilder.where(Properties.V_id.eq(null));
                // Ascending _id gives the points in insertion order, since AUTOINCREMENT ids only
                // grow.
                queryBuilder.orderRaw("T.'_id' ASC");
                m7VideoFile_MGPSInfoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query owned by this thread, so setting its parameter cannot
        // disturb a call running on another thread.
        Query<GPSInfo> query = m7VideoFile_MGPSInfoListQuery.forCurrentThread();
        query.setParameter(0, v_id);
        // Example: v_id 7 returns every GPSINFO row whose V_ID is 7, ordered by _id; a video with
        // no points gives an empty list.
        return query.list();
    }

}
