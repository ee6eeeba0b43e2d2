/*
 * Persists DeviceFileInfo objects in the DEVICE_FILE_INFO table through greenDAO's AbstractDao,
 * keyed by the NAME text column, and adds four filtered list queries. Each query method builds its
 * Query once under a lock, caches it in a public field, then takes a per-thread copy, binds its
 * arguments and lists matching rows with the largest TIME first. Writes go through bindValues,
 * which fills 22 statement parameters in column order, and reads go through readEntity, which
 * decodes the same 22 columns from a cursor offset. Property ordinals, schema order, bind indexes
 * and cursor offsets must change together.
 */
package com.lornenex.app.lib.device.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.lornenex.app.lib.device.module.DeviceFileInfo;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class DeviceFileInfoDao extends AbstractDao<DeviceFileInfo, String> {

    public static final String TABLENAME = "DEVICE_FILE_INFO";

    /**
     * Properties of entity DeviceFileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Name carries the primary-key flag (fourth argument true); Id is a plain NOT NULL
         * integer column.
         */
        public final static Property Name = new Property(0, String.class, "name", true, "NAME");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Length = new Property(2, long.class, "length", false, "LENGTH");
        public final static Property DataSource = new Property(3, String.class, "dataSource", false, "DATA_SOURCE");
        public final static Property AbsolutePath = new Property(4, String.class, "absolutePath", false, "ABSOLUTE_PATH");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
        public final static Property CreateTime = new Property(6, String.class, "createTime", false, "CREATE_TIME");
        public final static Property StrLength = new Property(7, String.class, "strLength", false, "STR_LENGTH");
        public final static Property LocalPath = new Property(8, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property ThumbnailPath = new Property(9, String.class, "thumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property DownloadState = new Property(10, int.class, "downloadState", false, "DOWNLOAD_STATE");
        public final static Property IsLocked = new Property(11, int.class, "isLocked", false, "IS_LOCKED");
        public final static Property MediaType = new Property(12, int.class, "mediaType", false, "MEDIA_TYPE");
        public final static Property DownloadedProgress = new Property(13, long.class, "downloadedProgress", false, "DOWNLOADED_PROGRESS");
        public final static Property StrDownloadedProgress = new Property(14, String.class, "strDownloadedProgress", false, "STR_DOWNLOADED_PROGRESS");
        /**
         * These three boolean properties are stored in INTEGER columns as 1 or 0.
         */
        public final static Property IsInternal = new Property(15, boolean.class, "isInternal", false, "IS_INTERNAL");
        public final static Property EnableSelector = new Property(16, boolean.class, "enableSelector", false, "ENABLE_SELECTOR");
        public final static Property IsSelected = new Property(17, boolean.class, "isSelected", false, "IS_SELECTED");
        public final static Property GroupName = new Property(18, String.class, "groupName", false, "GROUP_NAME");
        public final static Property ViewType = new Property(19, int.class, "viewType", false, "VIEW_TYPE");
        public final static Property Use = new Property(20, int.class, "use", false, "USE");
        public final static Property Folder = new Property(21, String.class, "folder", false, "FOLDER");
    }

    /**
     * Query templates, one per filter combination; each stays null until its query method first
     * runs and is then reused by every later call.
     */
    public Query<DeviceFileInfo> folderQuery;
    public Query<DeviceFileInfo> folderMediaTypeQuery;
    public Query<DeviceFileInfo> groupMediaTypeQuery;
    public Query<DeviceFileInfo> groupFolderQuery;


    public DeviceFileInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public DeviceFileInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every primitive field gets NOT NULL because bindValues always binds it; text columns
        // other than NAME accept NULL. The primary key on NAME alone keeps one row per name.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_FILE_INFO\" (" +
                "\"NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: name
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"LENGTH\" INTEGER NOT NULL ," + // 2: length
                "\"DATA_SOURCE\" TEXT," + // 3: dataSource
                "\"ABSOLUTE_PATH\" TEXT," + // 4: absolutePath
                "\"TIME\" INTEGER NOT NULL ," + // 5: time
                "\"CREATE_TIME\" TEXT," + // 6: createTime
                "\"STR_LENGTH\" TEXT," + // 7: strLength
                "\"LOCAL_PATH\" TEXT," + // 8: localPath
                "\"THUMBNAIL_PATH\" TEXT," + // 9: thumbnailPath
                "\"DOWNLOAD_STATE\" INTEGER NOT NULL ," + // 10: downloadState
                "\"IS_LOCKED\" INTEGER NOT NULL ," + // 11: isLocked
                "\"MEDIA_TYPE\" INTEGER NOT NULL ," + // 12: mediaType
                "\"DOWNLOADED_PROGRESS\" INTEGER NOT NULL ," + // 13: downloadedProgress
                "\"STR_DOWNLOADED_PROGRESS\" TEXT," + // 14: strDownloadedProgress
                "\"IS_INTERNAL\" INTEGER NOT NULL ," + // 15: isInternal
                "\"ENABLE_SELECTOR\" INTEGER NOT NULL ," + // 16: enableSelector
                "\"IS_SELECTED\" INTEGER NOT NULL ," + // 17: isSelected
                "\"GROUP_NAME\" TEXT," + // 18: groupName
                "\"VIEW_TYPE\" INTEGER NOT NULL ," + // 19: viewType
                "\"USE\" INTEGER NOT NULL ," + // 20: use
                "\"FOLDER\" TEXT);"); // 21: folder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_FILE_INFO\"";
        db.execSQL(sql);
    }

    public List<DeviceFileInfo> _queryFolderInfo_FileList(String folder)
    {
        // The lock guards only the one-time build, so two threads calling at once cannot both
        // build and assign the cached query; the query itself runs outside the lock.
        synchronized (this) {
            if (folderQuery == null) {
                QueryBuilder<DeviceFileInfo> queryBuilder = queryBuilder();
                // eq(null) is a placeholder: the condition becomes FOLDER = ?, and its parameter,
                // index 0, is filled on each call by setParameter.
                queryBuilder.where(Properties.Folder.eq(null));
                // T is the alias greenDAO gives this table in built queries; DESC returns the row
                // with the largest TIME first.
                queryBuilder.orderRaw("T.'TIME' DESC");
                folderQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands back a copy owned by the calling thread, so setting parameters
        // here does not disturb other threads using the same cached query.
        Query<DeviceFileInfo> query = folderQuery.forCurrentThread();
        query.setParameter(0, folder);
        // Returns an empty list when no row matches the folder.
        return query.list();
    }

    /**
     * Matches both folder and mediaType, with the same TIME ordering as _queryFolderInfo_FileList.
     */
    public List<DeviceFileInfo> _queryFolderInfo_MediaTypeFileList(String folder, int mediaType)
    {
        // The two where calls are ANDed and their parameters numbered in the order added, so
        // folder is parameter 0 and mediaType parameter 1.
        synchronized (this) {
            if (folderMediaTypeQuery == null) {
                QueryBuilder<DeviceFileInfo> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Folder.eq(null));
                queryBuilder.where(Properties.MediaType.eq(null));
                queryBuilder.orderRaw("T.'TIME' DESC");
                folderMediaTypeQuery = queryBuilder.build();
            }
        }
        Query<DeviceFileInfo> query = folderMediaTypeQuery.forCurrentThread();
        query.setParameter(0, folder);
        // mediaType is boxed to an Integer and compared against the MEDIA_TYPE column.
        query.setParameter(1, mediaType);
        return query.list();
    }

    /**
     * Like _queryFolderInfo_MediaTypeFileList, but matched on groupName instead of folder.
     */
    public List<DeviceFileInfo> _queryGroupInfo_FileList(String groupName, int mediaType)
    {
        // Kept in its own cached field, so this filter is built and reused independently of the
        // folder-based queries.
        synchronized (this) {
            if (groupMediaTypeQuery == null) {
                QueryBuilder<DeviceFileInfo> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.GroupName.eq(null));
                queryBuilder.where(Properties.MediaType.eq(null));
                queryBuilder.orderRaw("T.'TIME' DESC");
                groupMediaTypeQuery = queryBuilder.build();
            }
        }
        Query<DeviceFileInfo> query = groupMediaTypeQuery.forCurrentThread();
        // Parameter order must follow the where calls: swapping these two lines would compare the
        // group name against MEDIA_TYPE and the media type against GROUP_NAME.
        query.setParameter(0, groupName);
        query.setParameter(1, mediaType);
        return query.list();
    }

    /**
     * Lists rows matching both a group name and a folder, largest TIME first; parameter 0 binds
     * GROUP_NAME and parameter 1 binds FOLDER, following the order of the where calls.
     */
    public List<DeviceFileInfo> _queryGroupInfo_FolderFileList(String groupName, String folder)
    {
        synchronized (this) {
            if (groupFolderQuery == null) {
                QueryBuilder<DeviceFileInfo> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.GroupName.eq(null));
                queryBuilder.where(Properties.Folder.eq(null));
                queryBuilder.orderRaw("T.'TIME' DESC");
                groupFolderQuery = queryBuilder.build();
            }
        }
        Query<DeviceFileInfo> query = groupFolderQuery.forCurrentThread();
        query.setParameter(0, groupName);
        query.setParameter(1, folder);
        return query.list();
    }


    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceFileInfo entity) {
        // The statement is reused and unbound parameters count as NULL: a null text field is
        // skipped, so without clearBindings the value bound for the previous entity would stay. A
        // null name reaches the NOT NULL primary key and the insert fails.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        // Primitive fields are bound unconditionally at ordinal + 1; id (ordinal 1) fills
        // parameter 2, length parameter 3.
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getLength());
 
        String dataSource = entity.getDataSource();
        if (dataSource != null) {
            stmt.bindString(4, dataSource);
        }
 
        String absolutePath = entity.getAbsolutePath();
        if (absolutePath != null) {
            stmt.bindString(5, absolutePath);
        }
        stmt.bindLong(6, entity.getTime());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(7, createTime);
        }
 
        String strLength = entity.getStrLength();
        if (strLength != null) {
            stmt.bindString(8, strLength);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(9, localPath);
        }
 
        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(10, thumbnailPath);
        }
        stmt.bindLong(11, entity.getDownloadState());
        stmt.bindLong(12, entity.getIsLocked());
        stmt.bindLong(13, entity.getMediaType());
        stmt.bindLong(14, entity.getDownloadedProgress());
 
        String strDownloadedProgress = entity.getStrDownloadedProgress();
        if (strDownloadedProgress != null) {
            stmt.bindString(15, strDownloadedProgress);
        }
        // Booleans become 1 or 0, so an entity with isInternal true writes 1 to parameter 16;
        // readEntity maps any non-zero value back to true.
        stmt.bindLong(16, entity.getIsInternal() ? 1L: 0L);
        stmt.bindLong(17, entity.getEnableSelector() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsSelected() ? 1L: 0L);
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(19, groupName);
        }
        stmt.bindLong(20, entity.getViewType());
        stmt.bindLong(21, entity.getUse());
 
        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(22, folder);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceFileInfo entity) {
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getLength());
 
        String dataSource = entity.getDataSource();
        if (dataSource != null) {
            stmt.bindString(4, dataSource);
        }
 
        String absolutePath = entity.getAbsolutePath();
        if (absolutePath != null) {
            stmt.bindString(5, absolutePath);
        }
        stmt.bindLong(6, entity.getTime());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(7, createTime);
        }
 
        String strLength = entity.getStrLength();
        if (strLength != null) {
            stmt.bindString(8, strLength);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(9, localPath);
        }
 
        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(10, thumbnailPath);
        }
        stmt.bindLong(11, entity.getDownloadState());
        stmt.bindLong(12, entity.getIsLocked());
        stmt.bindLong(13, entity.getMediaType());
        stmt.bindLong(14, entity.getDownloadedProgress());
 
        String strDownloadedProgress = entity.getStrDownloadedProgress();
        if (strDownloadedProgress != null) {
            stmt.bindString(15, strDownloadedProgress);
        }
        stmt.bindLong(16, entity.getIsInternal() ? 1L: 0L);
        stmt.bindLong(17, entity.getEnableSelector() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsSelected() ? 1L: 0L);
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(19, groupName);
        }
        stmt.bindLong(20, entity.getViewType());
        stmt.bindLong(21, entity.getUse());
 
        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(22, folder);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is NAME, the first of the entity's columns at the given offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeviceFileInfo readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from columns offset through offset + 21 in constructor argument
        // order; text columns are null-checked, while NOT NULL numeric columns are read directly.
        // Example: with offset 0, folder comes from column 21; with offset 5 it comes from column
        // 26.
        DeviceFileInfo entity = new DeviceFileInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // length
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dataSource
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // absolutePath
            cursor.getLong(offset + 5), // time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // strLength
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // localPath
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // thumbnailPath
            cursor.getInt(offset + 10), // downloadState
            cursor.getInt(offset + 11), // isLocked
            cursor.getInt(offset + 12), // mediaType
            cursor.getLong(offset + 13), // downloadedProgress
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // strDownloadedProgress
            cursor.getShort(offset + 15) != 0, // isInternal
            cursor.getShort(offset + 16) != 0, // enableSelector
            cursor.getShort(offset + 17) != 0, // isSelected
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // groupName
            cursor.getInt(offset + 19), // viewType
            cursor.getInt(offset + 20), // use
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // folder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeviceFileInfo entity, int offset) {
        // Refreshes an existing instance in place, setting all 22 fields from the same column
        // layout as the constructor path above.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setLength(cursor.getLong(offset + 2));
        entity.setDataSource(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAbsolutePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
        entity.setCreateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStrLength(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocalPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setThumbnailPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDownloadState(cursor.getInt(offset + 10));
        entity.setIsLocked(cursor.getInt(offset + 11));
        entity.setMediaType(cursor.getInt(offset + 12));
        entity.setDownloadedProgress(cursor.getLong(offset + 13));
        entity.setStrDownloadedProgress(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsInternal(cursor.getShort(offset + 15) != 0);
        entity.setEnableSelector(cursor.getShort(offset + 16) != 0);
        entity.setIsSelected(cursor.getShort(offset + 17) != 0);
        entity.setGroupName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setViewType(cursor.getInt(offset + 19));
        entity.setUse(cursor.getInt(offset + 20));
        entity.setFolder(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(DeviceFileInfo entity, long rowId) {
        // NAME is supplied by the caller, not assigned by SQLite, so rowId is unused and the
        // entity's existing name is returned as the key.
        return entity.getName();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DeviceFileInfo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getName();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DeviceFileInfo entity) {
        // Reports whether a NAME is set; the entity must be non-null, as it is dereferenced
        // directly.
        return entity.getName() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Declares entities mutable, so greenDAO may write fields into existing instances.
        return true;
    }
    
}
