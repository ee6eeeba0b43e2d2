/*
 * Implements the FileRepository operations on top of FileManagerImpl2, through its DAO, folder
 * helper and context. Most methods wrap one blocking unit of work in createObservableOnSubscribe,
 * emit the result, then complete. Errors are logged through reportLog when the emitter is already
 * disposed, and passed to onError otherwise. Folder-based queries tag files as "device" or "phone"
 * from the folder's parent id. On Android Q and later, media-store lookups match gallery entries
 * to stored phone files by display name.
 */
package com.lornenex.app.lib.device.impl

import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.lornenex.app.lib.device.bean.DeviceStateException
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.bean.FolderInfo
import com.lornenex.app.lib.device.bean.FolderResConfig
import com.lornenex.app.lib.device.factory.FileRepository
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable
import java.io.File
import java.util.EmptyStackException
import java.util.concurrent.TimeUnit
import app.storage.MediaConstants
import app.storage.StorageUtils

abstract class FileSelectorImpl(
    builder: AbNetDelegate.Builder
) : FileManagerImpl2(builder), FileRepository {

    companion object {
        private const val TAG = "FileSelectorImpl"
        /**
         * Parent folder ids whose files are looked up under the "device" source; every other
         * parent id maps to "phone".
         */
        val SOURCE_DEVICE_FOLDER = arrayOf(20L, 201L, 202L, 203L)
    }

    override fun createNewFileInfo(newFilePath: String): Observable<FileInfo> = createObservableOnSubscribe {
        try {
            val file = File(newFilePath)
            if (file.isFile) {
                // Every "temp" substring is removed from the name, so "clip_temp.mp4" becomes
                // "clip_.mp4" in the same directory.
                val name = file.name.replace("temp", "")
                val newFile = File(file.absoluteFile.parentFile, name)
                file.renameTo(newFile)
                // The record is built from the target path and length and stored before it is
                // emitted; a path that is not a regular file completes without emitting.
                val fileInfo = createFileInfo(null, newFile.name, newFile.absolutePath, newFile.length())
                fileInfo.toString()
                mFileManagerInfoDao.insert(fileInfo)
                it.onNext(fileInfo)
            }
            it.onComplete()
        } catch (t: Exception) {
            if (it.isDisposed) {
               reportLog(null, t)
            } else {
                it.onError(t)
            }
        }
    }

    override fun syncFileToAlbum(): Observable<FileInfo> = syncFile()

    override fun addFileListToTask(list: MutableList<FileInfo>?, useAction: Int): Observable<Unit> =
        createObservableOnSubscribe<Unit> {
            try {
                // A null or empty list fails the stream with EmptyStackException before any stored
                // state is touched.
                if (list.isNullOrEmpty()) throw EmptyStackException()
                //清除使用状态
                mFileManagerInfoDao.clearUseAndSelection()
                // The use and selection state of all files was cleared first, so after this update
                // only the given files are selected, locked against selection and tagged with
                // useAction.
                list.forEach { info ->
                    info.isSelected = true
                    info.isEnableSelector = false
                    info.useAction = useAction
                }
                mFileManagerInfoDao.updateAll(list)
                // Empties the caller's list once the records are saved.
                list.clear()
                it.onNext(Unit)
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed) {
                    reportLog(null, e)
                } else {
                    it.onError(e)
                }
            }

        }

    override fun getSelectedFileSize(): Observable<Long> = createObservableOnSubscribe {
        try {
            val totalSize = mFileManagerInfoDao.getSelectedFileSize()
            val stat = StatFs(Environment.getExternalStorageDirectory().path)
            val availableSize = StorageUtils.getAvailableSize(stat)
            //可用内存至少为1G
            if (availableSize / 1000 / 1000 / 1000 < 1) throw DeviceStateException(3)
            if (totalSize > availableSize) {
                throw DeviceStateException(3)
            } else if (totalSize == 0L) {
                throw DeviceStateException(2)
            } else {
                it.onNext(totalSize)
            }
            it.onComplete()
        } catch (e: Exception) {
            if (it.isDisposed) {
               reportLog(null, e)
            } else {
                it.onError(e)
            }
        }

    }


    override fun getChildFolderList(folderInfo: FolderInfo): Observable<MutableList<FolderInfo>> {
        folderInfo.toString()
        // The child list is queried only after initFolderList emits, once for each of its
        // emissions, and in order.
        return mFolderInfoImpl.initFolderList().concatMap { mFolderInfoImpl.getChildFolderListById(folderInfo.idValue) }
    }

    override fun getFileList(folderInfo: FolderInfo): Observable<List<FileInfo>> = createObservableOnSubscribe {
        try {
            folderInfo.pathValue
            val sourceFolderName = getSourceFolderName(folderInfo.parentIdValue)
            it.onNext(mFileManagerInfoDao.buildFolderFileList(folderInfo, sourceFolderName))
            it.onComplete()
        } catch (e: Exception) {
            if (it.isDisposed) {
                reportLog(null, e)
            } else {
                it.onError(e)
            }
        }
    }

    override fun getLatestUpdateFileInfo(): Observable<FileInfo> =
        start(Observable.timer(300L, TimeUnit.MILLISECONDS)).concatMap {
            createObservableOnSubscribe<FileInfo> {
                try {
                    val latestInfo = mLatestFileInfoUpdate
                    if (null != latestInfo)
                        it.onNext(latestInfo)
                    it.onComplete()
                } catch (e: Exception) {
                    if (it.isDisposed) {
                        reportLog(null, e)
                    } else {
                        it.onError(e)
                    }
                }
            }
        }


    /**
     * Each emitted selection, fetched with argument 1, is copied into a mutable list and handed to
     * the list-taking deleteInternalFile overload.
     */
    override fun deleteInternalFile(): Observable<MutableList<FileInfo>> = getSelectedFileList(1).concatMap { deleteInternalFile(it.toMutableList()) }

    override fun initFolderResConfig(folderResConfig: FolderResConfig) = mFolderInfoImpl.initFolderResConfig(folderResConfig)

    /**
     * For example, parent id 201 gives "device" and parent id 5 gives "phone".
     */
    fun getSourceFolderName(parentId: Long) = when (parentId) {
        in SOURCE_DEVICE_FOLDER -> "device"
        else -> "phone"
    }

    override fun getFileListByFolder(folderInfo: FolderInfo): Observable<List<FileInfo>> = createObservableOnSubscribe {
        try {
            val sourceFolderName = getSourceFolderName(folderInfo.parentIdValue)

            // A folder without a path throws NullPointerException here, which reaches the
            // subscriber as an error.
            it.onNext(mFileManagerInfoDao.findInFolder(sourceFolderName,folderInfo.pathValue!!))
            it.onComplete()
        } catch (e: Exception) {
            if (it.isDisposed) {
                reportLog(null, e)
            } else {
                it.onError(e)
            }
        }
    }

    override fun refreshDownloadState(folderInfo: FolderInfo,info: FileInfo?) = createObservableOnSubscribe<FileInfo> {
        try {
            // Without a file, every downloaded file in the folder has useAction reset to 0 and is
            // emitted, then the whole batch is saved in one update.
            if (info == null) {
                //重置下载状态
                val list = mFileManagerInfoDao.findDownloadedInFolder(folderInfo.pathValue!!)
                if (list.isNotEmpty()) {
                    list.forEach { item ->
                        item.useAction = 0
                        it.onNext(item)
                    }
                    mFileManagerInfoDao.updateAll(list)
                }
            } else {
                //单个文件同步
                val fInfo = mFileManagerInfoDao.findById(info.id)
                if (fInfo != null) {
                    fInfo.useAction = 0
                    mFileManagerInfoDao.update(fInfo)
                    it.onNext(fInfo)
                } else it.onNext(info)
            }
            it.onComplete()
        } catch (e: Exception) {
            if (it.isDisposed) {
                reportLog(null, e)
            } else {
                it.onError(e)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun getFileInfoByUri(uri: Uri?) = createObservableOnSubscribe<FileInfo> {
        try {
            // A null uri completes without emitting.
            if (uri != null) {
                val cursor = mContext.contentResolver
                    .query(uri, MediaConstants.MEDIA_PROJECTION, null, null, null)
                if (cursor?.moveToFirst() == true) {
                    // Only the first row's display name is read; use closes the cursor whether or
                    // not the read succeeds.
                    val name = cursor.use { c -> c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)) }
                    val fileInfo = findFileInfoByName(name)
                    if (fileInfo != null) {
                        it.onNext(fileInfo)
                    }
                } else {
                    // With no first row the cursor is closed here, because use was never reached.
                    cursor?.close()
                }
            }
            it.onComplete()
        } catch (e: Exception) {
            if (it.isDisposed) {
                reportLog(null, e)
            } else {
                it.onError(e)
            }
        }
    }.map(FileInfoIdentityMapper)

    /**
     * Returns the stored phone file with this name only when the album query finds no entry with that display name.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun findFileInfoByName(name: String?): FileInfo? {
        if (name == null) {
            return null
        }
        var fileInfo: FileInfo? = null
        var notFound = false
        try {
            fileInfo = mFileManagerInfoDao.findPhoneFileByName(name)
            val isVideo = fileInfo?.name?.endsWith("mp4") == true
            val pathIndex = if (isVideo) "VIDEO" else "IMAGE"
            // Limits the query to non-empty entries whose relative path contains the app's DCIM
            // subfolder for that type, newest first.
            val selectionArgs = arrayOf("%" + MediaConstants.DCIM_PATH + mAppName + File.separator + pathIndex + "%")
            val collection = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val cursor = mContext.contentResolver
                .query(collection, MediaConstants.MEDIA_PROJECTION, "relative_path like ? AND _size >0", selectionArgs, "date_added desc")
            val displayNameIndex = cursor?.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
            // Rows are scanned in order; a row whose name matches leaves notFound false, and
            // reaching the end sets it true, and both cases close the cursor and stop. A null
            // cursor counts as not found.
            while (true) {
                if (cursor?.moveToNext() == true) {
                    if (name != cursor.getString(displayNameIndex!!)) {
                        continue
                    }
                } else {
                    notFound = true
                }
                cursor?.close()
                break
            }
        } catch (e: Exception) {
            // Any failure in the lookup or the query yields null, not an error.
            e.printStackTrace()
            return null
        }
        return if (notFound) fileInfo else null

    }

    override fun cancelDelete(): Observable<Unit> = setCancelDeleteFile()

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun delLocalFileAndroidQ(): Observable<FileInfo> =delLocalAndroidQ()


}
