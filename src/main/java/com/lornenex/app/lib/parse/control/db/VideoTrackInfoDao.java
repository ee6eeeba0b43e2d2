/*
 * Maps VideoTrackInfo objects to the VIDEO_TRACK_INFO table through greenDAO's AbstractDao. Each
 * row has an autoincrement track_id key, four required float columns (latitude, longitude, speed,
 * angle), a required boolean isZXS, a required video_id and four nullable text columns. Writes go
 * through bindValues and updateKeyAfterInsert, and reads go through readKey and readEntity.
 * Property ordinals, column order, 1-based bind indexes and cursor offsets must all agree. A query
 * built on first use and then cached lists every row whose VIDEO_ID matches a given id.
 */
package com.lornenex.app.lib.parse.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lornenex.app.lib.parse.control.entity.VideoTrackInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "VIDEO_TRACK_INFO".
 */
public class VideoTrackInfoDao extends AbstractDao<VideoTrackInfo, Long> {

    public static final String TABLENAME = "VIDEO_TRACK_INFO";

    /**
     * Properties of entity VideoTrackInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key field track_id is stored in the _id column.
         */
        public final static Property Track_id = new Property(0, Long.class, "track_id", true, "_id");
        /**
         * The float fields are REAL NOT NULL columns; they are bound as double and read back as
         * float, so stored values keep only float precision.
         */
        public final static Property Latitude = new Property(1, float.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(2, float.class, "longitude", false, "LONGITUDE");
        public final static Property Rmc = new Property(3, String.class, "rmc", false, "RMC");
        /**
         * Stored as INTEGER 1 or 0, since SQLite has no boolean column type.
         */
        public final static Property IsZXS = new Property(4, boolean.class, "isZXS", false, "IS_ZXS");
        /**
         * Its column is NOT NULL, and the code below binds and reads it without null checks.
         */
        public final static Property Video_id = new Property(5, Long.class, "video_id", false, "VIDEO_ID");
        public final static Property Speed = new Property(6, float.class, "speed", false, "SPEED");
        public final static Property Nsind = new Property(7, String.class, "nsind", false, "NSIND");
        public final static Property Ewind = new Property(8, String.class, "ewind", false, "EWIND");
        public final static Property Status = new Property(9, String.class, "status", false, "STATUS");
        public final static Property Angle = new Property(10, float.class, "angle", false, "ANGLE");
    }

    /**
     * Built on the first call to the relationship query and then shared; synchronized(this) guards
     * its creation.
     */
    private Query<VideoTrackInfo> videoParseStateInfo_MVideoTrackInfoListQuery;

    public VideoTrackInfoDao(DaoConfig config) {
        super(config);
    }

    public VideoTrackInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every numeric column except the key is NOT NULL, so an insert must supply all of them,
        // which bindValues does unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_TRACK_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: track_id
                "\"LATITUDE\" REAL NOT NULL ," + // 1: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 2: longitude
                "\"RMC\" TEXT," + // 3: rmc
                "\"IS_ZXS\" INTEGER NOT NULL ," + // 4: isZXS
                "\"VIDEO_ID\" INTEGER NOT NULL ," + // 5: video_id
                "\"SPEED\" REAL NOT NULL ," + // 6: speed
                "\"NSIND\" TEXT," + // 7: nsind
                "\"EWIND\" TEXT," + // 8: ewind
                "\"STATUS\" TEXT," + // 9: status
                "\"ANGLE\" REAL NOT NULL );"); // 10: angle
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_TRACK_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VideoTrackInfo entity) {
        // Clearing removes bindings left from a previous entity, so a null key or text field below
        // ends up as SQL NULL.
        stmt.clearBindings();

        Long track_id = entity.getTrack_id();
        if (track_id != null) {
            stmt.bindLong(1, track_id);
        }
        // The NOT NULL columns at indexes 2, 3, 5, 6, 7 and 11 are bound on every call; only the
        // key and the four text fields are skipped when null.
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());

        String rmc = entity.getRmc();
        if (rmc != null) {
            stmt.bindString(4, rmc);
        }
        // true is stored as 1 and false as 0.
        stmt.bindLong(5, entity.getIsZXS() ? 1L: 0L);
        stmt.bindLong(6, entity.getVideo_id());
        stmt.bindDouble(7, entity.getSpeed());

        String nsind = entity.getNsind();
        if (nsind != null) {
            stmt.bindString(8, nsind);
        }

        String ewind = entity.getEwind();
        if (ewind != null) {
            stmt.bindString(9, ewind);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
        stmt.bindDouble(11, entity.getAngle());
    }

    /**
     * Mirror of the DatabaseStatement overload for Android's SQLiteStatement; a change to one must
     * be made to the other.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, VideoTrackInfo entity) {
        stmt.clearBindings();

        Long track_id = entity.getTrack_id();
        if (track_id != null) {
            stmt.bindLong(1, track_id);
        }
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());

        String rmc = entity.getRmc();
        if (rmc != null) {
            stmt.bindString(4, rmc);
        }
        stmt.bindLong(5, entity.getIsZXS() ? 1L: 0L);
        stmt.bindLong(6, entity.getVideo_id());
        stmt.bindDouble(7, entity.getSpeed());

        String nsind = entity.getNsind();
        if (nsind != null) {
            stmt.bindString(8, nsind);
        }

        String ewind = entity.getEwind();
        if (ewind != null) {
            stmt.bindString(9, ewind);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
        stmt.bindDouble(11, entity.getAngle());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at offset+0 gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public VideoTrackInfo readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+10. Nullable columns go through isNull, while the NOT
        // NULL ones are read directly. isZXS is read as a short, and any non-zero value becomes
        // true, so a stored 1 reads back as true and 0 as false.
        VideoTrackInfo entity = new VideoTrackInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // track_id
                cursor.getFloat(offset + 1), // latitude
                cursor.getFloat(offset + 2), // longitude
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // rmc
                cursor.getShort(offset + 4) != 0, // isZXS
                cursor.getLong(offset + 5), // video_id
                cursor.getFloat(offset + 6), // speed
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nsind
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ewind
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // status
                cursor.getFloat(offset + 10) // angle
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, VideoTrackInfo entity, int offset) {
        // Overwrites every field of an existing instance, key included, from the same column
        // layout as the constructor form above.
        entity.setTrack_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLatitude(cursor.getFloat(offset + 1));
        entity.setLongitude(cursor.getFloat(offset + 2));
        entity.setRmc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsZXS(cursor.getShort(offset + 4) != 0);
        entity.setVideo_id(cursor.getLong(offset + 5));
        entity.setSpeed(cursor.getFloat(offset + 6));
        entity.setNsind(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEwind(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAngle(cursor.getFloat(offset + 10));
    }

    /**
     * @inheritdoc
     */
    @Override
    public final Long updateKeyAfterInsert(VideoTrackInfo entity, long rowId) {
        // Example: an insert whose SQLite rowId is 17 sets track_id to 17 and returns 17 as the
        // key.
        entity.setTrack_id(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(VideoTrackInfo entity) {
        if (entity != null) {
            return entity.getTrack_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoTrackInfo entity) {
        // entity must not be null here, unlike in getKey; false means no track_id is set.
        return entity.getTrack_id() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "MVideoTrackInfoList" to-many relationship of VideoParseStateInfo. */
    public List<VideoTrackInfo> _queryVideoParseStateInfo_MVideoTrackInfoList(Long video_id) {
        // Locking on the DAO means the cached query is built by at most one thread.
        synchronized (this) {
            if (videoParseStateInfo_MVideoTrackInfoListQuery == null) {
                QueryBuilder<VideoTrackInfo> queryBuilder = queryBuilder();
                // The condition gives the query a single parameter, at index 0, for VIDEO_ID,
                // which is filled on each call below. No ORDER BY is added, so callers get rows in
                // whatever order SQLite returns them.
                queryBuilder.where(Properties.Video_id.eq(null));
                videoParseStateInfo_MVideoTrackInfoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands back this thread's own instance of the cached query, so the
        // setParameter call below does not affect other threads.
        Query<VideoTrackInfo> query = videoParseStateInfo_MVideoTrackInfoListQuery.forCurrentThread();
        query.setParameter(0, video_id);
        // Returns an empty list when no row has the given video_id.
        return query.list();
    }

}
