/*
 * Keeps a local database of device media files in step with storage and drives the grouped,
 * selectable file list built on it. Scans read files from app-specific storage, the public DCIM
 * folder or MediaStore, derive a time and a day group from each file name, and store file rows
 * plus one group row per day and folder. List methods read these back as a group header followed
 * by its files. Selection, edit mode and use state are columns on the file rows, changed with bulk
 * SQL scoped by mMediaType or, when a folder is open, by mFolderInfo, so getFileList or
 * onViewStateRestored should run before the selection methods. Deletions queue files in mDelList
 * or mPendingDeleteFile, then remove their rows and any groups left empty, and most public methods
 * report results through the emitter passed to createObservableOnSubscribe.
 */
package com.lornenex.app.lib.device.internal

import android.annotation.SuppressLint
import android.database.Cursor
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.lornenex.app.lib.device.config.FileConstants
import com.lornenex.app.lib.device.db.DaoMaster2
import com.lornenex.app.lib.device.db.DaoSession2
import com.lornenex.app.lib.device.db.DatabaseHelper
import com.lornenex.app.lib.device.db.DeviceFileInfoDao
import com.lornenex.app.lib.device.db.DeviceManagerInfoDao
import com.lornenex.app.lib.device.db.FilePageInfoDao
import com.lornenex.app.lib.device.db.FolderInfoDao
import com.lornenex.app.lib.device.db.GroupInfoDao
import com.lornenex.app.lib.device.db.QueryLogDao
import com.lornenex.app.lib.device.exception.EmptyListException
import com.lornenex.app.lib.device.exception.FilePageException
import com.lornenex.app.lib.device.exception.RemoteFileDelException
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.DeviceManagerInfo
import com.lornenex.app.lib.device.module.FileInfo
import com.lornenex.app.lib.device.module.FolderInfo
import com.lornenex.app.lib.device.module.GroupInfo
import com.lornenex.app.lib.device.module.PreviewMediaInfo
import com.lornenex.app.lib.device.module.QueryLog
import com.lornenex.app.lib.device.utils.MediaUriHelper
import com.lornenex.app.lib.device.utils.SizeFormatter
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.utils.MyFileUtil
import io.reactivex.rxjava3.core.Observable
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.regex.Pattern
import java.util.zip.DataFormatException
import app.storage.FileCopier

abstract class DeviceFileManagerImpl(
    builder: AbNetDelegate.Builder
) : AbNetDelegate(builder), DeviceFileManager {

    /**
     * Set by getSelectedFileList(1) when any row with Use 1 is also locked. Cleared by
     * getSelectedFileList(5) and setFileLockDef, and read back through fileIsLock.
     */
    private var mFileIsLock = false
    /**
     * Null means whole-media mode, where queries filter on mMediaType alone. A value means folder
     * mode, where queries add its childPath as the Folder column and mostly use its mediaType. Set
     * by getFileList(folder) and onViewStateRestored, and cleared by getFileList(mediaType).
     */
    private var mFolderInfo: FolderInfo? = null
    /**
     * File whose MediaStore delete threw SecurityException in deleteLocalFile;
     * delLocalFileAndroidQ runs the delete on it again.
     */
    private var mPendingDeleteFile: DeviceFileInfo? = null
    /**
     * Media type used by whole-media queries and by several folder-mode SQL arguments. Starts at 2
     * and is overwritten by getFileList, onViewStateRestored, getCacheFileListByPage and
     * addFileToTask.
     */
    private var mMediaType = 2

    @Volatile
    var mFolderList: List<FolderInfo>? = null

    /**
     * When true, setFileUseState(2) also sets useNet to 0 on the device manager row.
     * getCacheFileListByPage forces it to true.
     */
    var mIsRemote = false

    /**
     * Opens "lornenex.db" writable on first access, which needs mContext ready. All DAOs share this
     * session, so clearing it affects every one of them.
     */
    val mDaoSession: DaoSession2 by lazy {
        val helper = DatabaseHelper(mContext, "lornenex.db", null)
        val db = helper.getWritableDatabase()
        val daoMaster = DaoMaster2(db)
        daoMaster.newSession()
    }
    /**
     * Each DAO is taken lazily from the same session, so the first use of any DAO opens the
     * database above.
     */
    val mGroupInfoDao: GroupInfoDao by lazy { mDaoSession.groupInfoDao }
    val mFileInfoDao: DeviceFileInfoDao by lazy { mDaoSession.deviceFileInfoDao }
    val mFilePageInfoDao: FilePageInfoDao by lazy { mDaoSession.filePageInfoDao }
    val mQueryLogDao: QueryLogDao by lazy { mDaoSession.queryLogDao }
    private val mDeviceManagerInfoDao : DeviceManagerInfoDao by lazy { mDaoSession.deviceManagerInfoDao }

    // 文件夹数据
    val mFolderInfoDao: FolderInfoDao by lazy { mDaoSession.folderInfoDao }

    /**
     * Files already removed from disk by deleteInternalFile whose rows wait for delSql.
     * setCancelDeleteFile empties it without touching any row.
     */
    val mDelList = mutableListOf<DeviceFileInfo>()

    /**
     * Deletes the file behind fileInfo and emits a code that deleteItem checks. The code is res (0
     * by default) when there is no path or no regular file, 0 or -2 for a plain File delete, or
     * the row count from ContentResolver.delete. For example, a failed File.delete emits -2, which
     * makes deleteItem fail with RemoteFileDelException, while a MediaStore delete matching no row
     * emits 0 and passes.
     */
    fun deleteLocalFile(
        fileInfo: DeviceFileInfo,
        res: Int = 0
    ): Observable<Int> =
        createObservableOnSubscribe { emitter ->
            try {
                var result = res
                // A null or empty path skips deletion and emits res unchanged.
                if (!fileInfo.localPath.isNullOrEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Q and above, a path containing the package name lies in app-specific
                        // storage and is deleted as a plain file. Any other file is deleted
                        // through ContentResolver by its stored MediaStore id.
                        if (fileInfo.localPath.contains(mContext.packageName, true)) {
                            val file = File(fileInfo.localPath)
                            if (file.isFile) {
                                result = if (file.delete()) 0 else -2
                            }
                        } else {
                            try {
                                fileInfo.name.lowercase().endsWith("jpg")
                                // Matches by the MediaStore _id stored in fileInfo.id, which
                                // loadCursorAlbum and saveToAlbum fill; rows from app storage
                                // carry id 0.
                                result = mContext.contentResolver.delete(
                                    MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL),
                                    "_id = ?", arrayOf(fileInfo.id.toString())
                                )
                            } catch (e: SecurityException) {
                                // Remembered so that delLocalFileAndroidQ can run the same delete
                                // later. The exception is rethrown and reaches the subscriber
                                // through onError.
                                mPendingDeleteFile = fileInfo
                                throw e
                            }
                        }
                    } else {
                        // Below Q every path is deleted as a plain file; a path that is not a
                        // regular file leaves the result at res.
                        val file = File(fileInfo.localPath)
                        if (file.isFile) {
                            result = if (file.delete()) 0 else -2
                        }
                    }
                }
                emitter.onNext(result)
                emitter.onComplete()
            } catch (e: Exception) {
                // After the subscriber has disposed, errors are only printed instead of delivered;
                // most methods here follow the same pattern.
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }

    /**
     * 获取选中文件列表
     */
    fun getSelectedFileList(type: Int): Observable<MutableList<DeviceFileInfo>> =
        createObservableOnSubscribe { emitter ->
            try {
                // Detaches cached entities so that the lists below are read from the table rather
                // than from the DAO's identity scope.
                mFileInfoDao.detachAll()
                val list =
                    if (type == 5) {
                        mFileIsLock = false
                        mFileInfoDao.queryBuilder().where(
                            DeviceFileInfoDao.Properties.MediaType.eq(mMediaType),
                            DeviceFileInfoDao.Properties.ViewType.eq(2),
                            DeviceFileInfoDao.Properties.IsLocked.eq(1),
                            DeviceFileInfoDao.Properties.Use.eq(1)
                        ).orderAsc(DeviceFileInfoDao.Properties.Time).list()
                    } else {
                        // For type 1, first records whether any row about to be listed is locked,
                        // so that fileIsLock answers for the current selection.
                        if (type == 1) {
                            mFileIsLock = mFileInfoDao.queryBuilder().where(
                                DeviceFileInfoDao.Properties.MediaType.eq(mMediaType),
                                DeviceFileInfoDao.Properties.ViewType.eq(2),
                                DeviceFileInfoDao.Properties.IsLocked.eq(1),
                                DeviceFileInfoDao.Properties.Use.eq(type)
                            ).count() > 0
                        }
                        // Every type other than 5 lists rows of mMediaType with viewType 2 and Use
                        // equal to type, oldest first. A type no row carries gives an empty list,
                        // and mFolderInfo is not consulted here.
                        mFileInfoDao.queryBuilder().where(
                            DeviceFileInfoDao.Properties.MediaType.eq(mMediaType),
                            DeviceFileInfoDao.Properties.ViewType.eq(2),
                            DeviceFileInfoDao.Properties.Use.eq(type)
                        ).orderAsc(DeviceFileInfoDao.Properties.Time).list()
                    }
                emitter.onNext(list)
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    // On failure the stream completes without emitting a list, so flatMap callers
                    // such as deleteMultiInternalFile and syncFile then do nothing.
                    emitter.onComplete()
                }
            }
        }

    override fun deleteMultiFile(isDelRemote: Boolean): Observable<List<DeviceFileInfo>> {
        return Observable.just<List<DeviceFileInfo>>(mutableListOf())
    }

    /**
     * Files with Use 1 are removed from app storage, then their rows and any emptied group rows
     * are dropped. The emitted list holds the removed files plus header entries for removed
     * groups.
     */
    override fun deleteMultiInternalFile(): Observable<List<DeviceFileInfo>> {
        return getSelectedFileList(1)
            .flatMap { deleteInternalFile(it) }
    }

    override fun setSelectAllState(isSelect: Boolean): Observable<Boolean> {
        return createObservableOnSubscribe { emitter ->
            try {
                // In folder mode the statement gains a Folder filter and takes its media type from
                // the folder. The arguments must follow SET_CHOOSE_SQL's placeholders: selected
                // flag, viewType, media type, then folder.
                val sql = if (mFolderInfo == null) {
                    SET_CHOOSE_SQL
                } else {
                    SET_CHOOSE_SQL + " AND " + DeviceFileInfoDao.Properties.Folder.columnName + "=?"
                }
                val args = if (mFolderInfo == null) {
                    arrayOf(if (isSelect) 1 else 0, 2, mMediaType)
                } else {
                    arrayOf(
                        if (isSelect) 1 else 0,
                        2,
                        mFolderInfo!!.mediaType,
                        mFolderInfo!!.childPath
                    )
                }
                mFileInfoDao.database.execSQL(sql, args)
                // Clearing the session after raw SQL drops cached entities that still hold the old
                // column values, so later reads see the update.
                mDaoSession.clear()
                emitter.onNext(isSelect)
                emitter.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }
    }

    override fun setItemSelectState(
        fileInfo: DeviceFileInfo,
        groupFileInfo: DeviceFileInfo?
    ): Observable<DeviceFileInfo> {
        return createObservableOnSubscribe { emitter ->
            try {
                val file: DeviceFileInfo
                // Without a group header, the one row with this name has its selected flag flipped
                // and is written back.
                if (groupFileInfo == null) {
                    file = mFileInfoDao.queryBuilder()
                        .where(DeviceFileInfoDao.Properties.Name.eq(fileInfo.name))
                        .unique()
                    file.isSelected = !file.isSelected
                    mFileInfoDao.update(file)
                    mDaoSession.clear()
                } else {
                    // With a group header, every file row in the group takes the opposite of the
                    // header's current flag; a header with isSelected false sets all of them to 1.
                    // The statement matches group name, viewType and mMediaType, but not folder.
                    val sql = SET_GROUP_SELECT_STATE
                    val args = arrayOf<Any>(
                        if (!groupFileInfo.isSelected) 1 else 0,
                        2,
                        mMediaType,
                        groupFileInfo.groupName
                    )
                    mFileInfoDao.database.execSQL(sql, args)
                    mDaoSession.clear()
                    // Emits the first file of that group and folder, read after the session was
                    // cleared, so the caller sees the new flag.
                    file = mFileInfoDao.queryBuilder().where(
                        DeviceFileInfoDao.Properties.MediaType.eq(mMediaType),
                        DeviceFileInfoDao.Properties.ViewType.eq(2),
                        DeviceFileInfoDao.Properties.GroupName.eq(groupFileInfo.groupName),
                        DeviceFileInfoDao.Properties.Folder.eq(groupFileInfo.folder)
                    ).limit(1).unique()
                }
                emitter.onNext(file)
                emitter.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(e)
            }

        }
    }

    override fun getSelectedCount(): Observable<Int> {
        return createObservableOnSubscribe { emitter ->
            try {
                mFileInfoDao.detachAll()
                // Counts selected rows with viewType 2, narrowed to the open folder and its media
                // type when one is set.
                val count = if (mFolderInfo == null) {
                    mFileInfoDao.queryBuilder().where(
                        DeviceFileInfoDao.Properties.MediaType.eq(mMediaType),
                        DeviceFileInfoDao.Properties.IsSelected.eq(true),
                        DeviceFileInfoDao.Properties.ViewType.eq(2)
                    ).count()
                } else {
                    mFileInfoDao.queryBuilder().where(
                        DeviceFileInfoDao.Properties.MediaType.eq(mFolderInfo!!.mediaType),
                        DeviceFileInfoDao.Properties.IsSelected.eq(true),
                        DeviceFileInfoDao.Properties.ViewType.eq(2),
                        DeviceFileInfoDao.Properties.Folder.eq(mFolderInfo!!.childPath)
                    ).count()
                }
                emitter.onNext(count.toInt())
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun isSelectedAll(): Observable<Boolean> {
        return createObservableOnSubscribe { emitter ->
            try {
                // Compares the total rows in scope with the selected ones. An empty scope gives 0
                // == 0 and reports true.
                if (mFolderInfo == null) {
                    // 总个数
                    val localCount = mFileInfoDao.queryBuilder()
                        .where(
                            DeviceFileInfoDao.Properties.MediaType.eq(
                                mMediaType
                            ),
                            DeviceFileInfoDao.Properties.ViewType.eq(
                                2
                            )
                        ).count().toInt()
                    val count = mFileInfoDao.queryBuilder().where(
                        DeviceFileInfoDao.Properties.MediaType.eq(mMediaType),
                        DeviceFileInfoDao.Properties.IsSelected.eq(true),
                        DeviceFileInfoDao.Properties.ViewType.eq(2)
                    ).count().toInt()
                    emitter.onNext(
                        localCount
                                == count
                    )
                } else {
                    // 总个数
                    val localCount = mFileInfoDao.queryBuilder().where(
                        DeviceFileInfoDao.Properties.MediaType.eq(mFolderInfo!!.mediaType),
                        DeviceFileInfoDao.Properties.ViewType.eq(2),
                        DeviceFileInfoDao.Properties.Folder.eq(mFolderInfo!!.childPath)
                    ).count().toInt()
                    val count = mFileInfoDao.queryBuilder().where(
                        DeviceFileInfoDao.Properties.MediaType.eq(mFolderInfo!!.mediaType),
                        DeviceFileInfoDao.Properties.IsSelected.eq(true),
                        DeviceFileInfoDao.Properties.ViewType.eq(2),
                        DeviceFileInfoDao.Properties.Folder.eq(mFolderInfo!!.childPath)
                    ).count().toInt()
                    emitter.onNext(localCount == count)
                }
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun enableFileSelector(isEditMode: Boolean): Observable<Boolean> {
        return createObservableOnSubscribe { emitter ->
            try {
                // Counts rows of any viewType in scope. Zero rows fail the stream with
                // EmptyListException and leave edit mode unchanged.
                val fileSize = if (mFolderInfo == null) {
                    mFileInfoDao.queryBuilder().where(
                        DeviceFileInfoDao.Properties.MediaType.eq(mMediaType)
                    ).count()
                } else {
                    mFileInfoDao.queryBuilder().where(
                        DeviceFileInfoDao.Properties.MediaType.eq(mFolderInfo!!.mediaType),
                        DeviceFileInfoDao.Properties.Folder.eq(mFolderInfo!!.childPath)
                    ).count()
                }
                if (fileSize == 0L) {
                    throw EmptyListException("list size is 0")
                }
                // The global flag is set together with the rows, so loadListByMedia, which copies
                // it into group headers, agrees with them.
                FileConstants.EDIT_MODE = isEditMode
                setEditMode(isEditMode)
                emitter.onNext(isEditMode)
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * 设置编辑模式
     */
    private fun setEditMode(isEditMode: Boolean) {
        // Resets Use and IsSelected to 0 on all viewType 2 rows of mMediaType, and sets
        // EnableSelector to 1 in edit mode or 0 otherwise; the arguments follow
        // DEFAULT_UPDATE_SQL. In folder mode a Folder clause is appended, but the media type
        // argument stays mMediaType, which getFileList(folder) and onViewStateRestored set to the
        // folder's.
        val replaceSql: String
        val args: Array<Any>
        if (mFolderInfo == null) {
            replaceSql =
                DEFAULT_UPDATE_SQL
            args = arrayOf(
                0, 0, if (isEditMode) {
                    1
                } else {
                    0
                }, 2, mMediaType
            )
        } else {
            replaceSql =
                DEFAULT_UPDATE_SQL + " AND  " + DeviceFileInfoDao.Properties.Folder.columnName + "=?"
            args = arrayOf(
                0, 0, if (isEditMode) {
                    1
                } else {
                    0
                }, 2, mMediaType,
                mFolderInfo!!.childPath
            )
        }
        mFileInfoDao.database.execSQL(replaceSql, args)
        mDaoSession.clear()
    }

    /**
     * Moves an app-storage file into the album folder DCIM/mAppName/parentPath/childPath and
     * updates its row. Files whose path lacks the package name are emitted unchanged. The folder
     * row is looked up by media type, folder and use 0, or by media type and use 0 when the file
     * has no folder.
     */
    override fun saveToAlbum(fileInfo: DeviceFileInfo): Observable<DeviceFileInfo> {
        return createObservableOnSubscribe { emitter ->
            try {
                val fromPath = fileInfo.localPath
                val folderInfo = try {
                    if (fileInfo.folder == null) {
                        mFolderInfoDao.queryBuilder().where(
                            FolderInfoDao.Properties.mediaType.eq(fileInfo.mediaType),
                            FolderInfoDao.Properties.use.eq(0)
                        ).unique()
                    } else {
                        mFolderInfoDao.queryBuilder().where(
                            FolderInfoDao.Properties.mediaType.eq(fileInfo.mediaType),
                            FolderInfoDao.Properties.childPath.eq(fileInfo.folder),
                            FolderInfoDao.Properties.use.eq(0)
                        ).unique()
                    }
                } catch (e: Exception) {
                    // Any exception in the lookup falls back to this fixed FolderInfo, so the
                    // album path can still be built.
                    FolderInfo(
                        0L,
                        "",
                        2,
                        "video",
                        0
                    )
                }
                if (fileInfo.localPath.contains(mContext.packageName, true)) {
                    val childPath =
                        mAppName + File.separator + folderInfo.parentPath + File.separator + folderInfo.childPath
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Q and above the copy goes through MyFileUtil.syncToAlbum. The
                        // returned uri supplies the new MediaStore id (0 when none is found) and
                        // the path, and only then is the source file deleted.
                        val uri = MyFileUtil.syncToAlbum(mContext, fileInfo.localPath, fileInfo.name, childPath)
                        fileInfo.id = MediaUriHelper.getId(uri) ?: 0L
                        fileInfo.localPath = MediaUriHelper.getFilePath(uri)
                        fileInfo.isInternal = false
                        mFileInfoDao.update(fileInfo)
                        val file = File(fromPath)
                        if (file.isFile) {
                            file.delete()
                        }
                        emitter.onNext(fileInfo)
                        emitter.onComplete()
                    } else {
                        // Below Q the file is renamed into the DCIM target, with its directories
                        // created first. The result is emitted only from the media scanner
                        // callback, after subscribe has returned.
                        val srcFile = File(fileInfo.localPath)
                        val destFile =
                            File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path}${File.separator}$childPath${File.separator}${fileInfo.name}")
                        if (destFile.parentFile != null) {
                            if (!destFile.parentFile!!.exists()) {
                                destFile.parentFile!!.mkdirs()
                            }
                            srcFile.renameTo(destFile)
                        }
                        MediaScannerConnection.scanFile(
                            mContext,
                            arrayOf(destFile.absolutePath),
                            if (fileInfo.name.endsWith("jpg", true) || fileInfo.name.endsWith(
                                    "png",
                                    true
                                )
                            ) {
                                arrayOf("image/*")
                            } else {
                                arrayOf("video/*")
                            }
                        ) { path, _ ->
                            fileInfo.localPath = path
                            fileInfo.isInternal = false
                            mFileInfoDao.update(fileInfo)
                            emitter.onNext(fileInfo)
                            emitter.onComplete()
                        }
                    }
                } else {
                    emitter.onNext(fileInfo)
                    emitter.onComplete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }
    }

    override fun fileIsLock(): Boolean {
        return mFileIsLock
    }

    override fun setFileLockDef() {
        mFileIsLock = false
    }

    override fun setFileUseState(state: Int): Observable<Boolean> {
        return createObservableOnSubscribe { emitter ->
            try {
                // Before use changes to 2 on a remote list, the first DeviceManagerInfo row gets
                // useNet 0; if there is none, one is created with a millisecond id. Any failure
                // there is ignored, so the update below still runs.
                if (state == 2 && mIsRemote) {
                    try {
                        val deviceManagerInfo = mDeviceManagerInfoDao.queryBuilder()
                            .limit(1)
                            .unique()
                        if(deviceManagerInfo==null){
                            val deviceManagerInfo = DeviceManagerInfo()
                            deviceManagerInfo.id = System.currentTimeMillis()
                            deviceManagerInfo.useNet = 0
                            mDeviceManagerInfoDao.insertOrReplace(deviceManagerInfo)
                        }else{
                            deviceManagerInfo.useNet = 0
                            mDeviceManagerInfoDao.update(deviceManagerInfo)
                        }
                    }catch (e:Exception){}

                }
                // First step: selected rows take the new use value and lose both selection flags.
                // The arguments follow SET_USE_SQL: use, EnableSelector, IsSelected, then matched
                // IsSelected 1, viewType 2, media type and folder. This must run before the next
                // statement, which clears IsSelected and would leave nothing here to match.
                val sql = if (mFolderInfo == null) {
                    SET_USE_SQL
                } else {
                    SET_USE_SQL + " AND " + DeviceFileInfoDao.Properties.Folder.columnName + "=?"
                }
                val args = if (mFolderInfo == null) {
                    arrayOf(
                        state,
                        0,
                        0,
                        1,
                        2,
                        mMediaType
                    )
                } else {
                    arrayOf(
                        state,
                        0,
                        0,
                        1,
                        2,
                        mFolderInfo!!.mediaType,
                        mFolderInfo!!.childPath
                    )
                }
                mFileInfoDao.database.execSQL(sql, args)

                // Second step: every row still in selector mode becomes not selectable and not
                // selected, which ends edit mode for the whole scope, as the global flag below
                // mirrors.
                val clearSelectionSql = if (mFolderInfo == null) {
                    SET_LIST_DEFAULT
                } else {
                    SET_LIST_DEFAULT + " AND " + DeviceFileInfoDao.Properties.Folder.columnName + "=?"
                }
                val clearSelectionArgs = if (mFolderInfo == null) {
                    arrayOf(
                        0,
                        0,
                        1,
                        2,
                        mMediaType
                    )
                } else {
                    arrayOf(
                        0,
                        0,
                        1,
                        2,
                        mFolderInfo!!.mediaType,
                        mFolderInfo!!.childPath
                    )
                }
                mFileInfoDao.database.execSQL(clearSelectionSql, clearSelectionArgs)
                mDaoSession.clear()
                FileConstants.EDIT_MODE = false
                emitter.onNext(true)
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun refreshFileState(fileInfo: DeviceFileInfo): Observable<DeviceFileInfo> =
        createObservableOnSubscribe { emitter ->
            try {
                // Reads the row fresh and clears both selection flags on the emitted copy only;
                // nothing is written back. A missing row fails the stream through uniqueOrThrow.
                mFileInfoDao.detachAll()
                val storedFile = mFileInfoDao.queryBuilder()
                    .where(DeviceFileInfoDao.Properties.Name.eq(fileInfo.name))
                    .uniqueOrThrow()
                storedFile.isSelected = false
                storedFile.enableSelector = false
                emitter.onNext(storedFile)
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }

    override fun refreshFileInfo(info: DeviceFileInfo): Observable<DeviceFileInfo> =
        createObservableOnSubscribe { emitter ->
            try {
                // Prefers the stored row with Use 2 and the same name; when there is none, the
                // caller's object is emitted back.
                mDaoSession.clear()
                val storedFile = mFileInfoDao.queryBuilder()
                    .where(
                        DeviceFileInfoDao.Properties.Use.eq(2),
                        DeviceFileInfoDao.Properties.Name.eq(info.name)
                    ).unique()
                if (storedFile != null) {
                    emitter.onNext(storedFile)
                } else {
                    emitter.onNext(info)
                }
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }

    override fun refreshDownloadState(fileInfo: DeviceFileInfo?): Observable<DeviceFileInfo> =
        createObservableOnSubscribe { emitter ->
            try {
                mDaoSession.clear()
                mFileInfoDao.detachAll()
                // With no file, every row having Use 2 and DownloadState 2 is emitted one by one,
                // possibly none, before completing. With a file, the matching row or else the file
                // itself is emitted.
                if (fileInfo == null) {
                    val list = mFileInfoDao.queryBuilder().where(
                        DeviceFileInfoDao.Properties.Use.eq(2),
                        DeviceFileInfoDao.Properties.DownloadState.eq(2)
                    ).list()
                    list.forEach {
                        emitter.onNext(it)
                    }
                } else {
                    val storedFile = mFileInfoDao.queryBuilder()
                        .where(
                            DeviceFileInfoDao.Properties.Name.eq(fileInfo.name),
                            DeviceFileInfoDao.Properties.Use.eq(2),
                            DeviceFileInfoDao.Properties.DownloadState.eq(2)
                        ).unique()
                    if (storedFile == null) {
                        emitter.onNext(fileInfo)
                    } else {
                        emitter.onNext(storedFile)
                    }
                }
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }

    /**
     * Rebuilds the header-and-files list for the current mode without clearing the session first,
     * unlike getFileListCache.
     */
    override fun refreshList(): Observable<List<DeviceFileInfo>> =
        createObservableOnSubscribe { emitter ->
            try {
                emitter.onNext(loadListByMedia())
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }

    override fun getFileList(
        isRemote: Boolean,
        mediaType: Int
    ): Observable<List<DeviceFileInfo>> {
        // Switches to whole-media mode for this type, dropping any folder opened before.
        mFolderInfo = null
        mMediaType = mediaType
        mIsRemote = isRemote
        // These fields change at call time, before the returned Observable is subscribed, so a
        // later call overrides them even if this stream has not run yet.
        return getFileListCache(mediaType)
    }

    /**
     * Restores folder mode without querying; later list and selection calls use this folder.
     */
    override fun onViewStateRestored(isRemote: Boolean, folderInfo: FolderInfo) {
        mIsRemote = isRemote
        mFolderInfo = folderInfo
        mMediaType = folderInfo.mediaType
    }

    /**
     * Builds one page of up to 100 files across groups. Served pages are remembered in QueryLog
     * and shown groups in GroupInfo, so repeated calls continue where the last one stopped.
     */
    override fun getCacheFileListByPage(
        mediaType: Int,
        query: Int
    ): Observable<List<DeviceFileInfo>> {
        return createObservableOnSubscribe { emitter ->
            try {
                // The first FilePageInfo row by id holds pageSize; a query above it fails with
                // FilePageException.
                val totalSize = mFilePageInfoDao.queryBuilder()
                    .orderAsc(FilePageInfoDao.Properties.id)
                    .unique()
                if (query > totalSize.pageSize) {
                    throw FilePageException()
                }
                val fileList = mutableListOf<DeviceFileInfo>()
                val allList = mutableListOf<DeviceFileInfo>()
                mMediaType = mediaType
                mIsRemote = true
                // In edit mode only unselected rows are reset, with EnableSelector 1, so earlier
                // selections survive paging. Outside edit mode, setEditMode(false) clears the
                // flags on every row.
                if (FileConstants.EDIT_MODE) {
                    val args = arrayOf(
                        0,
                        0, 1,
                        2,
                        mediaType
                    )
                    mFileInfoDao.database.execSQL(DEFAULT_UPDATE_UNSELECTED_SQL, args)
                    mDaoSession.clear()
                } else {
                    setEditMode(false)
                }
                var count: Int
                // 获取设备分组
                val groupInfoList = mGroupInfoDao.queryBuilder().where(
                    GroupInfoDao.Properties.mediaType.eq(mMediaType)
                ).orderAsc(GroupInfoDao.Properties.timestamp).list()
                // Groups are visited oldest first. A group not yet shown gets a header entry and
                // is marked shown in its row, so the next page does not repeat the header.
                for (group in groupInfoList) {
                    // 如果本地没有显示过此分组，则添加分组使用
                    if (!group.isShowing) {
                        val stringName = group.groupName
                        val groupInfo = DeviceFileInfo()
                        groupInfo.viewType = 1
                        groupInfo.groupName = stringName
                        groupInfo.name = stringName
                        fileList.add(groupInfo)
                        group.isShowing = true
                        mGroupInfoDao.update(group)
                    }
                    // 此分组总共分多少页
                    count = mFileInfoDao.queryBuilder().where(
                        DeviceFileInfoDao.Properties.MediaType.eq(mediaType),
                        DeviceFileInfoDao.Properties.GroupName.eq(group.groupName)
                    ).count().toInt()
                    // getTotalPageSize rounds up, so a group of 250 files has 3 pages of up to
                    // 100.
                    val group_total = getTotalPageSize(count)
                    var i = 1
                    // Finds the first page of this group that has no QueryLog entry, loads it,
                    // logs it and moves to the next group. A group whose pages are all logged adds
                    // nothing.
                    while (i <= group_total) {
                        // 若此分组之前已经浏览过，则跳过
                        val total_browse = mQueryLogDao.queryBuilder()
                            .where(
                                QueryLogDao.Properties.GroupName.eq(group.groupName),
                                QueryLogDao.Properties.QueryPage.eq(i)
                            ).count().toInt()
                        if (total_browse == 0) {
                            // The limit shrinks by what earlier groups already added, while the
                            // offset still steps by full pages. For example, if the first group
                            // yields 60 files, page 1 of the next group is read with offset 0 and
                            // limit 40, which fills the page to 100.
                            var countPage = LOAD_PAGE_SIZE
                            if (allList.isNotEmpty()) {
                                countPage = LOAD_PAGE_SIZE - allList.size
                            }
                            val list = mFileInfoDao.queryBuilder()
                                .where(
                                    DeviceFileInfoDao.Properties.MediaType.eq(mediaType),
                                    DeviceFileInfoDao.Properties.GroupName.eq(group.groupName)
                                )
                                .offset((i - 1) * LOAD_PAGE_SIZE)
                                .limit(countPage)
                                .orderAsc(DeviceFileInfoDao.Properties.Time).list()
                            fileList.addAll(list)
                            allList.addAll(list)
                            val queryLog = QueryLog()
                            // The log id is the current time in milliseconds; the entry marks this
                            // group page as served for later calls.
                            queryLog.id = System.currentTimeMillis()
                            queryLog.groupName = group.groupName
                            queryLog.queryPage = i
                            mQueryLogDao.insert(queryLog)
                            // 每组只浏览一页
                            break
                        }
                        if (i == group_total) {
                            break
                        }
                        i++
                    }
                    // Stops visiting groups once 100 files have been collected; header entries are
                    // not counted.
                    if (allList.size >= LOAD_PAGE_SIZE) {
                        break
                    }
                }
                emitter.onNext(fileList)
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    private fun getFileListCache(mediaType: Int): Observable<List<DeviceFileInfo>> =
        createObservableOnSubscribe { emitter ->
            try {
                // Clears the session first, so the group file lists read in loadListByMedia come
                // from the table.
                mDaoSession.clear()
                emitter.onNext(loadListByMedia())
                // list中装载 部分文件列表,如 图片/视频 等
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }

    private fun loadListByMedia(): MutableList<DeviceFileInfo> {
        // Builds the display list. For each group in scope, oldest first, it adds a header entry
        // with viewType 1 and the group timestamp as id, followed by the group's files: fileList
        // in whole-media mode, folderFileList in folder mode.
        val groupList: List<GroupInfo> = if (mFolderInfo == null) {
            mGroupInfoDao.queryBuilder().where(
                GroupInfoDao.Properties.mediaType.eq(mMediaType)
            ).orderAsc(GroupInfoDao.Properties.timestamp).list()
        } else {
            mGroupInfoDao.queryBuilder().where(
                GroupInfoDao.Properties.mediaType.eq(mFolderInfo!!.mediaType),
                GroupInfoDao.Properties.folder.eq(mFolderInfo!!.childPath)
            ).orderAsc(GroupInfoDao.Properties.timestamp).list()
        }
        val list = mutableListOf<DeviceFileInfo>()
        for (groupInfo in groupList) {
            // 添加 Group 数据
            val group = DeviceFileInfo()
            group.id = groupInfo.timestamp
            group.name = groupInfo.groupName
            group.viewType = 1
            group.groupName = groupInfo.groupName
            group.enableSelector = FileConstants.EDIT_MODE
            group.folder = groupInfo.folder
            val fileListData = if (mFolderInfo == null) {
                groupInfo.fileList
            } else {
                groupInfo.folderFileList
            }
            // Only in folder mode is the header marked selected: when the group's selected row
            // count equals the size of its file list. A group with no files therefore counts as
            // selected.
            if (mFolderInfo != null) {
                val longCount = mFileInfoDao.queryBuilder().where(
                    DeviceFileInfoDao.Properties.MediaType.eq(mFolderInfo!!.mediaType),
                    DeviceFileInfoDao.Properties.IsSelected.eq(true),
                    DeviceFileInfoDao.Properties.ViewType.eq(2),
                    DeviceFileInfoDao.Properties.Folder.eq(mFolderInfo!!.childPath),
                    DeviceFileInfoDao.Properties.GroupName.eq(groupInfo.groupName)
                ).count()
                group.isSelected = longCount.toInt() == fileListData.size
            }

            list.add(group)
            list.addAll(fileListData)
        }
        return list
    }

    override fun getFileList(isRemote: Boolean, folderInfo: FolderInfo): Observable<List<DeviceFileInfo>> {
        return createObservableOnSubscribe { emitter ->
            try {
                // Unlike getFileList(mediaType), this sets the mode fields inside the stream, so
                // they change only on subscription.
                mDaoSession.clear()
                mIsRemote = isRemote
                mFolderInfo = folderInfo
                mMediaType = folderInfo.mediaType
                val groupList = mGroupInfoDao.queryBuilder().where(
                    GroupInfoDao.Properties.mediaType.eq(mMediaType),
                    GroupInfoDao.Properties.folder.eq(folderInfo.childPath)
                ).orderAsc(GroupInfoDao.Properties.timestamp).list()
                val list = mutableListOf<DeviceFileInfo>()
                for (groupInfo in groupList) {
                    // 添加 Group 数据
                    val group = DeviceFileInfo()
                    group.id = groupInfo.timestamp
                    group.name = groupInfo.groupName
                    group.viewType = 1
                    group.groupName = groupInfo.groupName
                    group.folder = groupInfo.folder
                    list.add(group)
                    // Files are read straight from the table by group name and folder, oldest
                    // first, with no media type filter.
                    val listData = mFileInfoDao.queryBuilder().where(
                        DeviceFileInfoDao.Properties.GroupName.eq(groupInfo.groupName),
                        DeviceFileInfoDao.Properties.Folder.eq(groupInfo.folder)
                    ).orderAsc(DeviceFileInfoDao.Properties.Time).list()
                    list.addAll(listData)
                }
                emitter.onNext(list)
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun getMediaList(fileInfo: DeviceFileInfo): Observable<PreviewMediaInfo> {
        return createObservableOnSubscribe { emitter ->
            try {
                // Returns the whole list of the file's media type, within its folder when it has
                // one, together with the index of the first entry of the same name. When no name
                // matches, the index stays 0.
                val list: List<DeviceFileInfo> = if (fileInfo.folder != null) {
                    mFileInfoDao.queryBuilder().where(
                        DeviceFileInfoDao.Properties.MediaType.eq(fileInfo.mediaType),
                        DeviceFileInfoDao.Properties.Folder.eq(fileInfo.folder)
                    ).orderAsc(DeviceFileInfoDao.Properties.Time).list()
                } else {
                    mFileInfoDao.queryBuilder().where(
                        DeviceFileInfoDao.Properties.MediaType.eq(fileInfo.mediaType)
                    ).orderAsc(DeviceFileInfoDao.Properties.Time).list()
                }
                var index = 0
                for (i in list.indices) {
                    if (list[i].name == fileInfo.name) {
                        index = i
                        break
                    }
                }
                val mediaInfo = PreviewMediaInfo(list, index)
                emitter.onNext(mediaInfo)
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun getThumbnailPath(topIndexFileInfo: DeviceFileInfo, bottomIndexFileInfo: DeviceFileInfo): Observable<List<DeviceFileInfo>> {
        return createObservableOnSubscribe { emitter ->
            try {
                // 处理加载多个可用
                if (topIndexFileInfo.viewType == 2
                    && bottomIndexFileInfo.viewType == 2) {
                    // Time BETWEEN bottom and top is inclusive and matches nothing if bottom's
                    // time is later than top's. Only rows with an empty thumbnail path, in the top
                    // item's media type and folder, are taken.
                    val list = mFileInfoDao.queryBuilder().where(
                        DeviceFileInfoDao.Properties.Time.between(
                            bottomIndexFileInfo.time, topIndexFileInfo.time
                        ),
                        DeviceFileInfoDao.Properties.MediaType.eq(topIndexFileInfo.mediaType),
                        DeviceFileInfoDao.Properties.Folder.eq(topIndexFileInfo.folder),
                        DeviceFileInfoDao.Properties.ThumbnailPath.eq("")
                    ).orderAsc(DeviceFileInfoDao.Properties.Time).list()
                    for (file in list) {
                        // The thumbnail path is the file's absolutePath with a fixed query string
                        // appended.
                        file.thumbnailPath = "${file.absolutePath}?custom=1&cmd=4001"
                    }
                    // Writes the rows back in one transaction and emits the batch only when
                    // something changed.
                    if (list.isNotEmpty()) {
                        mFileInfoDao.updateInTx(list)
                        emitter.onNext(list)
                    }
                }
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun delLocalFileAndroidQ(): Observable<DeviceFileInfo> {
        // Emits nothing when no MediaStore delete has failed yet. Otherwise it repeats
        // deleteLocalFile on that file and passes the result code to deleteItem.
        return mPendingDeleteFile?.let {
            deleteLocalFile(it).flatMap { r -> deleteItem(mPendingDeleteFile!!, r) }
        }
            ?: Observable.empty()
    }

    /**
     * Rounds up by adding 99 before integer division: 0 gives 0, 100 gives 1 and 101 gives 2.
     */
    fun getTotalPageSize(totalSize: Int): Int {
        return totalSize.plus(LOAD_PAGE_SIZE.minus(1)).div(LOAD_PAGE_SIZE)
    }

    override fun saveCropFileInfo(path: String): Observable<String> =
        createObservableOnSubscribe { emitter ->
            try {
                // Takes the first folder row with media type 2, or the fixed fallback when the
                // lookup throws, and stores the cropped file under it as an internal file with id
                // 0.
                var folderInfo:FolderInfo
                try {
                     folderInfo = mFolderInfoDao.queryBuilder().where(
                        FolderInfoDao.Properties.mediaType.eq(2)
                    ).limit(1).unique()
                }catch (e:Exception){
                    folderInfo = FolderInfo(
                        0L,
                        "",
                        2,
                        "video",
                        0
                    )
                }
                val desFile = File(path)
                // createFileInfo reads time and group from the file name. On O and above, a name
                // in the right shape but with impossible values makes it throw, which fails this
                // stream.
                val info = createFileInfo(desFile.name, 0L, desFile.absolutePath,
                    folderInfo.mediaType, desFile.length(), true, folderInfo.childPath)
                mFileInfoDao.insertOrReplace(info)
                emitter.onNext(desFile.absolutePath)
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun loadDCIMFileList(folderInfo: FolderInfo): Cursor? {
        // Queries the video collection when mediaType is 2 and the images collection otherwise. It
        // selects rows whose relative path contains DCIM/mAppName/parentPath/childPath and whose
        // size is above 0, newest added first, and the caller must close the returned cursor.
        val dateTaken = MediaStore.Files.FileColumns.DATE_ADDED
        val selectionArgs = arrayOf("%$ROOT_PATH$mAppName${File.separator}${folderInfo.parentPath}${File.separator}${folderInfo.childPath}%")
        val isVideo = folderInfo.mediaType == 2
        val queryUri =
            if (isVideo) {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
        return mContext.contentResolver.query(queryUri, PROJECTION, SELECTION, selectionArgs, "$dateTaken desc")
    }

    //初始化本地文件
    fun initLocalFileList(): Observable<Long> = queryLocalFileList(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            .flatMap { fileMapList: MutableMap<String, DeviceFileInfo> ->
                //读取所有APP内部和AndroidQ文件
                createObservableOnSubscribe { emitter ->
                    try {
                        // Groups files by name, media type and folder. The first file met for each
                        // key, in the map order from queryLocalFileList, supplies the group
                        // timestamp.
                        val groupMap = mutableMapOf<FileInfo, GroupInfo>()
                        val fileList = mutableListOf<DeviceFileInfo>()
                        for (entry in fileMapList.entries) {
                            entry.value.let { value ->
                                val fileInfo = FileInfo(value.groupName, value.mediaType, value.folder)
                                if (!groupMap.containsKey(fileInfo)) {
                                    groupMap[fileInfo] = GroupInfo(value.time, value.groupName, false, value.mediaType, value.folder)
                                }
                                fileList.add(value)
                            }
                        }
                        // A group row is inserted only when none with the same name, folder and
                        // media type exists, so repeated scans do not duplicate groups. Failures
                        // for one group are printed and skipped.
                        for (entry in groupMap.entries) {
                            try {
                                entry.key.let { groupInfo ->
                                    val count = mGroupInfoDao.queryBuilder()
                                        .where(
                                            GroupInfoDao.Properties.groupName.eq(groupInfo.groupName),
                                            GroupInfoDao.Properties.folder.eq(groupInfo.folderName),
                                            GroupInfoDao.Properties.mediaType.eq(groupInfo.mediaType)
                                        ).count()
                                    if (count == 0L) {
                                        try {
                                            entry.value.let { value ->
                                                value.groupName = groupInfo.groupName
                                                mGroupInfoDao.insert(value)
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // File rows are upserted in one transaction, so a rescan replaces rows
                        // that have the same key instead of adding copies.
                        mFileInfoDao.insertOrReplaceInTx(fileList)
                        // Both collections are emptied once saved, and the stream emits 0L.
                        fileMapList.clear()
                        fileList.clear()
                        emitter.onNext(0L)
                        emitter.onComplete()
                    } catch (e: Exception) {
                        if (emitter.isDisposed) {
                            e.printStackTrace()
                        } else {
                            emitter.onError(e)
                        }
                    }
                }
            }

    fun queryLocalFileList(allFlag: Boolean): Observable<MutableMap<String, DeviceFileInfo>> {
        return createObservableOnSubscribe { emitter ->
            val fileMap = mutableMapOf<String, DeviceFileInfo>()
            // Only folders with use 0 are scanned.
            val folderList = mFolderInfoDao.queryBuilder().where(
                FolderInfoDao.Properties.use.eq(0)
            ).build().list()
            // Keys are lower-case file names, and later sources overwrite earlier ones:
            // app-specific files first, then the public DCIM folder when allFlag is set, then
            // MediaStore on Q and above. On Q, a name found both in app storage and in MediaStore
            // keeps the MediaStore entry, with its id and isInternal false.
            try {
                // 加载app内部 图片/视频 文件
                folderList.forEach { folderInfo ->
                    fileMap.putAll(loadExternalFiles(folderInfo))
                }
                // initLocalFileList sets allFlag only below Q, where the public folder is read
                // directly instead of through MediaStore.
                if (allFlag) {
                    folderList.forEach { folderInfo ->
                        fileMap.putAll(loadOuterFiles(folderInfo))
                    }
                }
                // 加载相册中 图片/视频/其它
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    folderList.forEach { folderInfo ->
                        fileMap.putAll(loadCursorAlbum(folderInfo))
                    }
                }
                emitter.onNext(fileMap)
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * Turns the MediaStore cursor for one folder into entries keyed by lower-case display name.
     * Each entry is marked not internal and carries its MediaStore id and the path from the DATA
     * column.
     */
    @SuppressLint("SimpleDateFormat")
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun loadCursorAlbum(folderInfo: FolderInfo): MutableMap<String, DeviceFileInfo> {
        val fileMap = mutableMapOf<String, DeviceFileInfo>()
        val cursor: Cursor? = loadDCIMFileList(folderInfo)
        try {
            cursor?.apply {
                val idIndex = getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
                val nameIndex = getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
                // mediaType 3 reads the image SIZE column; any other type reads the video one.
                val sizeIndex =
                    if (folderInfo.mediaType == 3) {
                        getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE)
                    } else {
                        getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE)
                    }
                //循环取出查询结果，至Cursor的数据取完，moveToNext()指向下一条记录
                while (moveToNext()) {
                    val id = getLong(idIndex)
                    val fileName = getString(nameIndex)
                    // The path comes from PROJECTION[0], the DATA column, so PROJECTION must keep
                    // DATA first.
                    val absolutePath = getString(getColumnIndexOrThrow(PROJECTION[0]))
                    val fileSize = getLong(sizeIndex)
                    // A row that createFileInfo rejects is skipped without stopping the scan.
                    try {
                        val info = createFileInfo(fileName, id, absolutePath,
                            folderInfo.mediaType, fileSize, false, folderInfo.childPath)
                        fileMap[info.name.lowercase()] = info
                    } catch (e: Exception) {
                    }
                }
            }
            // The cached formatters are dropped after each scan and rebuilt by the next
            // createFileInfo call.
            mYMDHMSFormat = null
            mYmdFormat = null
            mHMFormat = null
        } catch (ex: Exception) {
            throw ex
        } finally {
            // The cursor is closed whether the scan finishes or throws.
            cursor?.close()
        }
        return fileMap
    }

    private fun loadExternalFiles(folderInfo: FolderInfo): MutableMap<String, DeviceFileInfo> {
        val fileMap = mutableMapOf<String, DeviceFileInfo>()
        // Scans the folder's directory under the app's external Downloads files dir, creating it
        // if absent, and marks every file found there as internal.
        val folder = File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            "${folderInfo.parentPath}${File.separator}${folderInfo.childPath}")
        if (!folder.exists()) {
            folder.mkdirs()
        }
        // Loose files in the parent directory, except names ending in temp, are first moved into
        // the child folder. When the parent is named IMAGE, files in the Downloads photo directory
        // are moved in too.
        val file = folder.parentFile
        if (file != null && file.exists()) {
            file.listFiles()?.forEach {
                if (it.isFile && !it.name.endsWith("temp", true)) {
                    it.renameTo(File(folder, it.name))
                }
            }
            if (file.name == "IMAGE") {
                File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "photo")
                    .listFiles()?.forEach {
                        if (it.isFile && !it.name.endsWith("temp", true)) {
                            it.renameTo(File(folder, it.name))
                        }
                    }
            }
        }
        // Each entry goes through convertFile, which ignores directories and deletes temp files.
        if (folder.exists()) {
            folder.listFiles()?.forEach {
                convertFile(it, folderInfo, fileMap)
            }
        }
        return fileMap
    }

    /**
     * Reads the public folder DCIM/mAppName/parentPath/childPath used below Q. Unlike
     * loadExternalFiles, it does not create the folder, skips names starting with a dot, and marks
     * files not internal with id 0.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun loadOuterFiles(folderInfo: FolderInfo): MutableMap<String, DeviceFileInfo> {
        val fileMap = mutableMapOf<String, DeviceFileInfo>()
        val imagePath =
            File.separator + mAppName + File.separator + folderInfo.parentPath + File.separator + folderInfo.childPath
        val filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path + imagePath
        val folder = File(filePath)
        val file = folder.parentFile
        // Moves loose parent files into the folder the same way loadExternalFiles does; a file
        // that fails to move stays in the parent and is not listed.
        if (file != null && file.exists()) {
            file.listFiles()?.forEach {
                if (it.isFile && !it.name.endsWith("temp", true)) {
                    it.renameTo(File(folder, it.name))
                }
            }
            if (file.name == "IMAGE") {
                File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "photo")
                    .listFiles()?.forEach {
                        if (it.isFile && !it.name.endsWith("temp", true)) {
                            it.renameTo(File(folder, it.name))
                        }
                    }
            }
        }
        if (folder.exists()) {
            folder.listFiles()?.filter {
                !it.name.startsWith(".", true)
            }?.forEach {
                // Names ending in temp, in any case, are deleted instead of listed.
                if (!it.name.endsWith("temp", true)) {
                    try {
                        val info = createFileInfo(it.name, 0L, it.absolutePath,
                            folderInfo.mediaType, it.length(), false, folderInfo.childPath)
                        fileMap[info.name.lowercase()] = info
                    } catch (e: Exception) {
                    }
                } else {
                    it.delete()
                }
            }
        }
        return fileMap
    }

    /**
     * Formatters cached by createFileInfo on O and above; null means build on next use.
     */
    var mHMFormat: DateTimeFormatter? = null
    var mYMDHMSFormat: DateTimeFormatter? = null
    var mYmdFormat: DateTimeFormatter? = null

    /**
     * Builds a file row with viewType 2, downloadState 2 and a formatted size, then derives time
     * fields from the file name. A name such as IMG_YYYYMMDD_hhmmss.jpg is rewritten to YYYY/MM/DD
     * hh:mm:ss. time then gets epoch milliseconds, createTime the ALBUM_TIME_PATTERN text,
     * groupName the day, and folder gets childPath.
     */
    private fun createFileInfo(
        fileName: String,
        id: Long,
        path: String,
        mediaType: Int,
        fileSize: Long,
        internal: Boolean,
        childPath: String
    ): DeviceFileInfo {
        val info = DeviceFileInfo()
        info.name = fileName
        info.id = id
        info.localPath = path
        info.mediaType = mediaType
        info.length = fileSize
        info.strLength = SizeFormatter.formatSize(fileSize, true)
        info.viewType = 2
        info.isInternal = internal
        info.downloadState = 2
        // The regex consumes the whole name, so the replacement leaves only the date text. A name
        // without fourteen digits in the 4-2-2-2-2-2 shape stays unchanged, find() then fails, and
        // folder, time and groupName stay unset.
        val fileNamePatternFile = TIME_FORMAT.toRegex()
        val timeString = fileNamePatternFile.replace(info.name, "$1/$2/$3 $4:$5:$6")
        val matcher = Pattern.compile(TIME_FORMAT).matcher(timeString)
        // The rewritten text matches TIME_FORMAT again, so strTime is the whole YYYY/MM/DD
        // hh:mm:ss string. A name like a_12345678901234 becomes 1234/56/78 90:12:34, which the
        // parse below rejects on O and above with an exception that callers catch.
        if (matcher.find()) {
            val strTime = timeString.substring(matcher.start(), matcher.end())
            info.folder = childPath
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (mYMDHMSFormat == null) {
                    mYMDHMSFormat = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
                }
                val time = LocalDateTime.parse(strTime, mYMDHMSFormat)
                if (mYmdFormat == null) {
                    mYmdFormat = DateTimeFormatter.ofPattern("yyyy/MM/dd")
                }
                if (mHMFormat == null) {
                    mHMFormat = DateTimeFormatter.ofPattern(FileConstants.ALBUM_TIME_PATTERN)
                }
                // The parsed wall-clock time is treated as UTC when converted to epoch
                // milliseconds.
                info.time = time.toInstant(ZoneOffset.UTC).toEpochMilli()
                info.createTime = time.format(mHMFormat)
                info.groupName = time.format(mYmdFormat)
            } else {
                // Below O, new SimpleDateFormat objects are made on each call and the text is
                // parsed in the default time zone.
                val dateTimeFormat: DateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
                val dateYMDFormat: DateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
                val dateHMFormat: DateFormat = SimpleDateFormat(FileConstants.ALBUM_TIME_PATTERN, Locale.getDefault())
                try {
                    val date = dateTimeFormat.parse(strTime)
                    info.time = date.time
                    info.createTime = dateHMFormat.format(date)
                    info.groupName = dateYMDFormat.format(date)
                } catch (e: DataFormatException) {
                    e.printStackTrace()
                }
            }
        }
        return info
    }

    /**
     * Adds a regular file to fileMap under its lower-case name as an internal entry and deletes
     * files whose names end in temp. Directories are ignored, and any failure is printed rather
     * than rethrown.
     */
    private fun convertFile(
        file: File,
        folderInfo: FolderInfo, fileMap: MutableMap<String, DeviceFileInfo>
    ) {
        if (file.isFile) {
            if (!file.name.endsWith("temp", true)) {
                try {
                    val info = createFileInfo(file.name, 0L, file.absolutePath, folderInfo.mediaType,
                        file.length(), true, folderInfo.childPath)
                    fileMap[file.name.lowercase()] = info
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    file.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Files with Use 6 are moved to the album one after another; concatMap keeps their order and
     * finishes each move before starting the next.
     */
    override fun syncFile(): Observable<DeviceFileInfo> {
        return getSelectedFileList(6)
            .flatMap<DeviceFileInfo> { list -> Observable.fromIterable(list) }
            .concatMap<DeviceFileInfo> { fileInfo -> saveToAlbum(fileInfo) }
    }

    override fun clearList() {  }

    /**
     * Empties the page, file, query log and group tables but keeps folder and device manager rows;
     * errors are printed.
     */
    fun resetData() {
        try {
            mFilePageInfoDao.deleteAll()
            mFileInfoDao.deleteAll()
            mQueryLogDao.deleteAll()
            mGroupInfoDao.deleteAll()
            mDaoSession.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun cancelDeleteFile(): Observable<Boolean> {
        return setCancelDeleteFile()
    }

    /**
     * Clears pending deletions and returns every file row with Use 1 to Use 0, across all media
     * types and folders. The arguments follow the statement: new use, matched use, viewType.
     */
    private fun setCancelDeleteFile(): Observable<Boolean> {
        return createObservableOnSubscribe { emitter ->
            try {
                mDelList.clear()
                val args = arrayOf(0, 1, 2)
                val sql =
                    "UPDATE DEVICE_FILE_INFO " +
                            "SET ${DeviceFileInfoDao.Properties.Use.columnName}=? " +
                            "WHERE ${DeviceFileInfoDao.Properties.Use.columnName}=? " +
                            "AND ${DeviceFileInfoDao.Properties.ViewType.columnName}=?"
                mFileInfoDao.database.execSQL(sql, args)
                mDaoSession.clear()
                emitter.onNext(true)
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.toString()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * Sets useNet 0 on the device manager row, creating it if missing and ignoring failures there.
     * It then sets the file's use to 2, writes it and emits 0.
     */
    override fun addDownloadTask(info: DeviceFileInfo): Observable<Int> {
        return createObservableOnSubscribe { emitter ->
            //避免使用网络存储方式
            try {
                val deviceManagerInfo = mDeviceManagerInfoDao.queryBuilder().limit(1).unique()
                if (deviceManagerInfo == null) {
                    val deviceManagerInfo = DeviceManagerInfo()
                    deviceManagerInfo.id = System.currentTimeMillis()
                    deviceManagerInfo.useNet = 0
                    mDeviceManagerInfoDao.insertOrReplace(deviceManagerInfo)
                } else {
                    deviceManagerInfo.useNet = 0
                    mDeviceManagerInfoDao.update(deviceManagerInfo)
                }
            } catch (_: Exception) { }

            try {
                info.use = 2
                mFileInfoDao.update(info)
                emitter.onNext(0)
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * Runs the same device manager step as addDownloadTask, then writes the caller's file as given
     * and switches mMediaType to its type.
     */
    override fun addFileToTask(fileInfo: DeviceFileInfo): Observable<DeviceFileInfo> {
        return createObservableOnSubscribe { emitter ->
            //避免使用网络存储方式
            try {
                val deviceManagerInfo = mDeviceManagerInfoDao.queryBuilder().limit(1).unique()
                if (deviceManagerInfo == null) {
                    val deviceManagerInfo = DeviceManagerInfo()
                    deviceManagerInfo.id = System.currentTimeMillis()
                    deviceManagerInfo.useNet = 0
                    mDeviceManagerInfoDao.insertOrReplace(deviceManagerInfo)
                } else {
                    deviceManagerInfo.useNet = 0
                    mDeviceManagerInfoDao.update(deviceManagerInfo)
                }
            } catch (_: Exception) { }

            try {
                mMediaType = fileInfo.mediaType
                mFileInfoDao.update(fileInfo)
                emitter.onNext(fileInfo)
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    // 传入非设备文件的 FileInfo
    private fun deleteInternalFile(files: MutableList<DeviceFileInfo>): Observable<List<DeviceFileInfo>> {
        return createObservableOnSubscribe { emitter ->
            try {
                // Keeps only files whose path contains the package name; album files stay on disk
                // and in the table.
                val appFileList = mutableListOf<DeviceFileInfo>()
                //去除外部相册文件
                files.forEach {
                    if (it.localPath.contains(mContext.packageName, true)) {
                        appFileList.add(it)
                    }
                }
                appFileList.forEach {
                    // A positive result from FileCopier.deleteFile counts as removed and queues
                    // the file for delSql; other files keep their rows.
                    if (FileCopier.deleteFile(it.localPath) > 0) {
                        mDelList.add(it)
                    } else {
                        it.toString()
                    }
                }
                files.clear()
                // delSql removes the queued rows and any emptied groups, and its result is what
                // this stream emits.
                val result = delSql()
                result.size
                emitter.onNext(result)
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * 1.  删除 表中的数据
     * 2.  删除文件列表或组时
     */
    fun deleteItem(fileInfo: DeviceFileInfo, result: Int): Observable<DeviceFileInfo> {
        return createObservableOnSubscribe { emitter ->
            try {
                // A negative code from deleteLocalFile fails the stream with
                // RemoteFileDelException carrying the file, before any row is touched.
                if (result < 0) {
                    throw RemoteFileDelException(fileInfo)
                }
                // The row is deleted by name and the file is emitted at once; a second item
                // follows only when its group becomes empty.
                mFileInfoDao.deleteByKey(fileInfo.name)
                emitter.onNext(fileInfo)
                // 查询此组是否存有数据，如没有删除当前组
                val groupFileCount =
                    if (mFolderInfo == null) {
                        mFileInfoDao.queryBuilder().where(
                            DeviceFileInfoDao.Properties.MediaType.eq(mMediaType),
                            DeviceFileInfoDao.Properties.ViewType.eq(2),
                            DeviceFileInfoDao.Properties.GroupName.eq(fileInfo.groupName)
                        ).count()
                    } else {
                        mFileInfoDao.queryBuilder().where(
                            DeviceFileInfoDao.Properties.MediaType.eq(mFolderInfo!!.mediaType),
                            DeviceFileInfoDao.Properties.ViewType.eq(2),
                            DeviceFileInfoDao.Properties.GroupName.eq(fileInfo.groupName),
                            DeviceFileInfoDao.Properties.Folder.eq(mFolderInfo!!.childPath)
                        ).count()
                    }
                // When no file rows remain in the group within the current scope, its group rows
                // are deleted and a header entry with viewType 1 is emitted after the file.
                if (groupFileCount == 0L) {
                    val groupInfo = if (mFolderInfo == null) {
                        mGroupInfoDao.queryBuilder().where(
                            GroupInfoDao.Properties.groupName.eq(fileInfo.groupName),
                            GroupInfoDao.Properties.mediaType.eq(mMediaType)
                        ).list()
                    } else {
                        mGroupInfoDao.queryBuilder().where(
                            GroupInfoDao.Properties.groupName.eq(fileInfo.groupName),
                            GroupInfoDao.Properties.mediaType.eq(mFolderInfo!!.mediaType),
                            GroupInfoDao.Properties.folder.eq(mFolderInfo!!.childPath)
                        ).list()
                    }
                    mGroupInfoDao.deleteInTx(groupInfo)
                    val groupHeader = DeviceFileInfo()
                    groupHeader.name = fileInfo.groupName
                    groupHeader.groupName = fileInfo.groupName
                    groupHeader.viewType = 1
                    emitter.onNext(groupHeader)
                }
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    // 删除 数据表数据  返回被删除的数据 (表中数据 和 被删除的组数据)
    fun delSql(): List<DeviceFileInfo> {
        // For each queued file, deletes its row, then counts what is left of its group within the
        // file's own media type and folder. An emptied group has its one group row deleted and a
        // header entry added. For example, deleting the last two files of a group returns both
        // files, then one header after the second.
        val list = mutableListOf<DeviceFileInfo>()
        mDelList.forEach { item ->
            mFileInfoDao.deleteByKey(item.name)
            list.add(item)
            val count = mFileInfoDao.queryBuilder().where(
                DeviceFileInfoDao.Properties.MediaType.eq(item.mediaType),
                DeviceFileInfoDao.Properties.ViewType.eq(2),
                DeviceFileInfoDao.Properties.GroupName.eq(item.groupName),
                DeviceFileInfoDao.Properties.Folder.eq(item.folder)
            ).count()
            if (count.toInt() == 0) {
                val groupInfo = mGroupInfoDao.queryBuilder().where(
                    GroupInfoDao.Properties.groupName.eq(item.groupName),
                    GroupInfoDao.Properties.mediaType.eq(item.mediaType),
                    GroupInfoDao.Properties.folder.eq(item.folder)
                ).unique()
                mGroupInfoDao.delete(groupInfo)
                val groupHeader = DeviceFileInfo()
                groupHeader.name = item.groupName
                groupHeader.groupName = item.groupName
                groupHeader.viewType = 1
                list.add(groupHeader)
            }
        }
        // The queue is cleared only after all its rows have been processed.
        mDelList.clear()
        return list
    }

    companion object {
        /**
         * Page size for getCacheFileListByPage and getTotalPageSize.
         */
        const val LOAD_PAGE_SIZE = 100

        /**
         * A RELATIVE_PATH LIKE pattern plus a positive size, used by loadDCIMFileList.
         */
        @RequiresApi(Build.VERSION_CODES.Q)
        private const val SELECTION =
            MediaStore.MediaColumns.RELATIVE_PATH + " like ? AND " + MediaStore.MediaColumns.SIZE + " >0"

        /**
         * Optional non-digits, then four digits and five pairs of digits, each optionally
         * separated by one non-digit, then anything. The six groups feed the date rewrite in
         * createFileInfo.
         */
        private const val TIME_FORMAT = "\\D*(\\d{4})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2}).*"
        /**
         * The DCIM/ prefix of the MediaStore relative paths searched in loadDCIMFileList.
         */
        private val ROOT_PATH = Environment.DIRECTORY_DCIM + File.separator
        /**
         * DATA must stay at index 0, because loadCursorAlbum reads the path through PROJECTION[0].
         */
        private val PROJECTION =
            arrayOf(
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE
            )

        /**
         * Placeholders in order: Use, IsSelected, EnableSelector, then viewType and media type.
         * Callers may append a Folder clause with one more argument.
         */
        private val DEFAULT_UPDATE_SQL =
            "UPDATE DEVICE_FILE_INFO SET " +
                    DeviceFileInfoDao.Properties.Use.columnName + "=?, " +
                    DeviceFileInfoDao.Properties.IsSelected.columnName + "=?, " +
                    DeviceFileInfoDao.Properties.EnableSelector.columnName + "=? " +
                    "WHERE " + DeviceFileInfoDao.Properties.ViewType.columnName + "=? AND " +
                    DeviceFileInfoDao.Properties.MediaType.columnName + "=?"

        /**
         * The same update, restricted to rows not currently selected.
         */
        private val DEFAULT_UPDATE_UNSELECTED_SQL = DEFAULT_UPDATE_SQL + " AND " +
                DeviceFileInfoDao.Properties.IsSelected.columnName + "!=1"

        /**
         * Placeholders: IsSelected, then viewType and media type; setSelectAllState may append a
         * Folder clause.
         */
        private val SET_CHOOSE_SQL = "UPDATE DEVICE_FILE_INFO SET " +
                DeviceFileInfoDao.Properties.IsSelected.columnName + "=? WHERE " +
                DeviceFileInfoDao.Properties.ViewType.columnName + "=? AND " +
                DeviceFileInfoDao.Properties.MediaType.columnName + "=?"
        /**
         * Placeholders: new Use, EnableSelector, IsSelected, then matched IsSelected, viewType and
         * media type.
         */
        private val SET_USE_SQL = "UPDATE DEVICE_FILE_INFO SET " +
                DeviceFileInfoDao.Properties.Use.columnName + "=?, " +
                DeviceFileInfoDao.Properties.EnableSelector.columnName + "=?, " +
                DeviceFileInfoDao.Properties.IsSelected.columnName + "=? WHERE " +
                DeviceFileInfoDao.Properties.IsSelected.columnName + "=? AND " +
                DeviceFileInfoDao.Properties.ViewType.columnName + "=? AND " +
                DeviceFileInfoDao.Properties.MediaType.columnName + "=?"

        /**
         * Placeholders: EnableSelector, IsSelected, then matched EnableSelector, viewType and
         * media type.
         */
        private val SET_LIST_DEFAULT = "UPDATE DEVICE_FILE_INFO SET " +
                DeviceFileInfoDao.Properties.EnableSelector.columnName + "=?, " +
                DeviceFileInfoDao.Properties.IsSelected.columnName + "=? WHERE " +
                DeviceFileInfoDao.Properties.EnableSelector.columnName + "=? AND " +
                DeviceFileInfoDao.Properties.ViewType.columnName + "=? AND " +
                DeviceFileInfoDao.Properties.MediaType.columnName + "=?"

        /**
         * Placeholders: IsSelected, viewType, media type and group name; its caller adds no folder
         * clause.
         */
        private val SET_GROUP_SELECT_STATE = "UPDATE DEVICE_FILE_INFO SET " +
                DeviceFileInfoDao.Properties.IsSelected.columnName + "=? WHERE " +
                DeviceFileInfoDao.Properties.ViewType.columnName + "=? AND " +
                DeviceFileInfoDao.Properties.MediaType.columnName + "=? AND " +
                DeviceFileInfoDao.Properties.GroupName.columnName + "=?"

    }

}
