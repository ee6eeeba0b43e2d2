/*
 * Stores VideoInfo entities in VIDEO_INFO through greenDAO's AbstractDao, keyed by the String
 * fileName rather than a numeric rowid. createTable declares FILE_NAME as a TEXT primary key with
 * NOT NULL width and height, bindValues writes the three columns in Properties order, and readKey
 * and readEntity read them back from a cursor at a given offset. The key always comes from the
 * entity, so a second VideoInfo with an existing fileName conflicts with that row on a plain
 * insert.
 */
package com.lornenex.app.lib.device.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lornenex.app.lib.device.module.VideoInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps VideoInfo to VIDEO_INFO, keyed by the file name.
 */
public class VideoInfoDao extends AbstractDao<VideoInfo, String> {

    public static final String TABLENAME = "VIDEO_INFO";

    /**
     * Properties of entity VideoInfo.
     */
    public static class Properties {
        /**
         * The key column is FILE_NAME, not _id, so the rowid that SQLite assigns plays no part in
         * lookups by key.
         */
        public final static Property FileName = new Property(0, String.class, "fileName", true, "FILE_NAME");
        public final static Property Width = new Property(1, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(2, int.class, "height", false, "HEIGHT");
    }

    public VideoInfoDao(DaoConfig config) {
        super(config);
    }

    public VideoInfoDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_INFO\" (" +
                "\"FILE_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: fileName
                "\"WIDTH\" INTEGER NOT NULL ," + // 1: width
                "\"HEIGHT\" INTEGER NOT NULL );"); // 2: height
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VideoInfo entity) {
        stmt.clearBindings();

        String fileName = entity.getFileName();
        // A null fileName leaves slot 1 unbound, and the NOT NULL constraint on FILE_NAME then
        // makes the insert fail.
        if (fileName != null) {
            stmt.bindString(1, fileName);
        }
        // width and height are primitives, so they are always bound, and an unset size is stored
        // as 0.
        stmt.bindLong(2, entity.getWidth());
        stmt.bindLong(3, entity.getHeight());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, VideoInfo entity) {
        stmt.clearBindings();

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(1, fileName);
        }
        stmt.bindLong(2, entity.getWidth());
        stmt.bindLong(3, entity.getHeight());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public VideoInfo readEntity(Cursor cursor, int offset) {
        // For offset 0, a row of a.mp4, 1920, 1080 becomes fileName a.mp4, width 1920 and height
        // 1080.
        VideoInfo entity = new VideoInfo(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fileName
                cursor.getInt(offset + 1), // width
                cursor.getInt(offset + 2) // height
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VideoInfo entity, int offset) {
        entity.setFileName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setWidth(cursor.getInt(offset + 1));
        entity.setHeight(cursor.getInt(offset + 2));
    }

    @Override
    public final String updateKeyAfterInsert(VideoInfo entity, long rowId) {
        // The key is supplied by the caller, so the SQLite rowId is not used.
        return entity.getFileName();
    }

    @Override
    public String getKey(VideoInfo entity) {
        if (entity != null) {
            return entity.getFileName();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoInfo entity) {
        // Returns false only when fileName is null, which is also the case that an insert rejects.
        return entity.getFileName() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
