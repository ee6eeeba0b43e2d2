/*
 * Builds and keeps the app's local media file index. It scans the app's Download folder plus the
 * app's DCIM video and image folders (through MediaStore on API 30+ and the file system below
 * that) and turns each file into a FileInfo whose folder, type, date and status come from its path
 * and name; FileInfoDao stores the result. Selected files are moved from app storage into public
 * DCIM. Deletions pass through mDelList, a shared queue that delSql drains into database and
 * thumbnail removals. On API 30+ a delete that throws SecurityException is kept in
 * mPendingDeleteFile so delLocalAndroidQ can retry it, and setCancelDeleteFile clears both; the
 * Observable methods send exceptions to onError, or only log them once the subscriber has gone.
 */
package com.lornenex.app.lib.device.impl

import android.annotation.SuppressLint
import android.content.ContentUris
import android.database.Cursor
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.bean.FileInfoException
import com.lornenex.app.lib.device.bean.saveToMediaStore
import com.lornenex.app.lib.device.dao.FileInfoDao
import com.lornenex.app.lib.device.dao.FileThumbnailDao
import com.lornenex.app.lib.device.db.DashcamManagerDatabase
import com.lornenex.app.lib.device.exception.FileDelException
import com.lornenex.app.lib.device.impl.api.FolderApi
import com.lornenex.app.lib.device.utils.MediaUriHelper
import com.lornenex.app.lib.device.utils.SizeFormatter
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable
import app.storage.FileCopier
import app.storage.MediaConstants
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale
import java.util.regex.Pattern
import java.util.zip.DataFormatException

/**
 * Abstract base that adds local file indexing to AbNetDelegate; the constructor's builder is
 * captured by the lazy folder property, so FolderManagerImpl is built from that same builder on
 * first use.
 */
abstract class FileManagerImpl2(builder: AbNetDelegate.Builder) : AbNetDelegate(builder) {

    companion object {
        private const val TAG = "FileManagerImpl"
        /**
         * Matches 14 digits read as year, month, day, hour, minute and second, after any leading
         * non-digits, with at most one non-digit between pairs; "NO20240115_123045F.mp4" gives
         * groups 2024, 01, 15, 12, 30 and 45, and the trailing .* takes the rest.
         */
        const val TIME_FORMAT = "\\D*(\\d{4})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2}).*"
    }

    init {
        // Writes the app name into shared MediaConstants state when the object is built;
        // listLegacyFiles builds its DCIM folder path from pathPrefix, so it relies on this having
        // run.
        MediaConstants.pathPrefix = mAppName
    }

    // 文件信息数据访问对象
    val mFileManagerInfoDao: FileInfoDao by lazy { createFileManagerInfoDao() }

    /**
     * Both DAOs come from DashcamManagerDatabase.getDatabase(mContext) and are fetched only on
     * first access of their lazy properties.
     */
    private fun createFileManagerInfoDao(): FileInfoDao {
        return DashcamManagerDatabase.getDatabase(mContext).fileManagerInfoDao
    }

    // 缩略图数据访问对象
    val mThumbnailDao: FileThumbnailDao by lazy { createThumbnailDao() }
    private fun createThumbnailDao(): FileThumbnailDao {
        return DashcamManagerDatabase.getDatabase(mContext).fileThumbnailDao
    }

    // 文件夹信息实现
    val mFolderInfoImpl: FolderApi by lazy { createFolderInfoImpl(builder) }
    /**
     * createFileInfo and moveFile look up folder data by id through this instance.
     */
    private fun createFolderInfoImpl(builder: Builder): FolderManagerImpl {
        return FolderManagerImpl(builder)
    }

    // 待删除文件列表
    val mDelList = mutableListOf<FileInfo>()

    // 时间格式化器
    var mYMDHMSFormat: DateTimeFormatter? = null
    /**
     * The three formatters start null and are built on the first API 26+ parse in createFileInfo;
     * queryMediaStoreFiles sets them back to null when its scan ends, so later calls rebuild them.
     */
    var mYmdFormat: DateTimeFormatter? = null
    var mHMFormat: DateTimeFormatter? = null

    // 最新更新的文件信息
    var mLatestFileInfoUpdate: FileInfo? = null

    // 待删除文件（Android Q及以上版本使用）
    private var mPendingDeleteFile: FileInfo? = null

    // 初始化本地应用目录下的文件列表
    fun initLocalFileList(): Observable<MutableList<FileInfo>> {
        return createObservableOnSubscribe { emitter ->
            try {
                // resetUseAction runs before any file is read, so it takes effect even when the
                // scan below throws.
                mFileManagerInfoDao.resetUseAction()
                val items = mutableListOf<FileInfo>()

                // 先列出下载目录的文件
                items.addAll(listDownloadFiles())

                // 如果是 Android 11 及以上，使用 MediaStore 查询
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Download entries come first in the emitted list, followed by DCIM entries;
                    // MediaStore rows keep their row id as FileInfo id, while file system entries
                    // get a composite id from createFileInfo.
                    items.addAll(queryMediaStoreFiles())
                } else {
                    items.addAll(listLegacyFiles())
                }
                emitter.onNext(items)
                emitter.onComplete()
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                } else {
                    reportLog(null, e)
                }
            }
        }
    }

    /**
     * 列出应用私有的 Download 目录下的文件（递归遍历子目录）
     */
    fun listDownloadFiles(): List<FileInfo> {
        val items = mutableListOf<FileInfo>()
        // getExternalFilesDir returns null when shared storage is unavailable, and the result is
        // then an empty list.
        val downloadDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)

        downloadDir?.let { dir ->
            if (!dir.exists()) {
                // A newly made folder is empty, so the listing below adds nothing in that case.
                dir.mkdirs()
            }

            // 递归遍历所有文件
            dir.listFiles()?.forEach { file ->
                collectFilesRecursive(file, items)
            }
        }
        return items
    }

    /**
     * 递归收集文件（支持多层目录）
     */
    fun collectFilesRecursive(file: File, items: MutableList<FileInfo>) {
        // Accepts either a directory or a plain file, so callers can pass each top-level entry as
        // it is; files at any depth end up in collectFile.
        if (file.isDirectory) {
            // 如果是目录，递归遍历子目录
            file.listFiles()?.forEach { child ->
                if (child.isDirectory) {
                    collectFilesRecursive(child, items)
                } else {
                    collectFile(child, items)
                }
            }
        } else {
            // 如果是文件，直接收集
            collectFile(file, items)
        }
    }

    /**
     * 收集单个文件
     */
    fun collectFile(file: File, items: MutableList<FileInfo>) {
        // Directories and other non-regular entries are ignored. A name ending in "download", a
        // name containing "temp" in any case, or a zero-length file is deleted and not listed,
        // e.g. "clip.mp4.download" or "Temp_01.mp4"; if delete fails the file stays and meets the
        // same rule on the next scan.
        if (file.isFile) {
            // 自动清理
            if (file.name.endsWith("download", true)
                || file.name.contains("temp", true)
                || file.length() == 0L
            ) {
                try {
                    file.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            // A file that createFileInfo rejects, for example a name whose digits give month 13,
            // is skipped with a stack trace and the walk goes on.
            try {
                items.add(
                    createFileInfo(
                        null,
                        file.name,
                        file.absolutePath, file.length()
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Android 11+ 使用 MediaStore 查询文件
     */
    @SuppressLint("SimpleDateFormat")
    @RequiresApi(Build.VERSION_CODES.Q)
    fun queryMediaStoreFiles(): List<FileInfo> {
        val items = mutableListOf<FileInfo>()

        // Video rows are read before image rows, each set newest first from loadDCIMFileList; a
        // null cursor just skips that folder.
        arrayOf("VIDEO", "IMAGE").forEach { folderPath ->
            val cursor = loadDCIMFileList(folderPath)
            val isImage = folderPath == "IMAGE"

            cursor?.use {
                val idIndex = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                val nameIndex = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                val sizeIndex = if (isImage) {
                    it.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
                } else {
                    it.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
                }

                while (it.moveToNext()) {
                    val id = it.getLong(idIndex)
                    val name = it.getString(nameIndex)
                    // The path comes from the first column of MediaConstants.MEDIA_PROJECTION, the
                    // same projection loadDCIMFileList queries with; its index is looked up again
                    // on every row.
                    val filePath = it.getString(it.getColumnIndexOrThrow(MediaConstants.MEDIA_PROJECTION[0]))
                    val size = it.getLong(sizeIndex)

                    var inStream: InputStream? = null
                    try {
                        // The Uri is built under the generic Files collection with the row id,
                        // whichever folder the row came from.
                        val uri = ContentUris.withAppendedId(
                            MediaStore.Files.getContentUri("external"),
                            id
                        )
                        // Opening the stream checks that the row's file can still be read. A row
                        // that throws FileNotFoundException, or whose name holds no valid date, is
                        // skipped. Any other exception ends the whole scan.
                        inStream = mContext.contentResolver.openInputStream(uri)

                        // The row id as text becomes the FileInfo id, so these entries do not get
                        // the composite name#parent#folder key.
                        items.add(createFileInfo(id.toString(), name, filePath, size))
                    } catch (e: FileNotFoundException) {
                        // 忽略文件不存在异常
                    } catch (e: DateTimeParseException) {
                    } finally {
                        if (inStream != null) {
                            try {
                                inStream.close()
                            } catch (e: IOException) {
                                // 忽略关闭异常
                            }
                        }
                    }
                }
            }
        }

        mYMDHMSFormat = null
        mYmdFormat = null
        mHMFormat = null
        return items
    }

    /**
     * Android 10 及以下使用文件系统查询
     */
    fun listLegacyFiles(): List<FileInfo> {
        val items = mutableListOf<FileInfo>()

        // Reads the same two folders as the MediaStore scan, but from DCIM/<pathPrefix>/VIDEO and
        // /IMAGE on disk, walked recursively; entry order follows File.listFiles, which gives no
        // date order.
        arrayOf("VIDEO", "IMAGE").forEach { folderPath ->
            val fileDir = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM
                ),
                "${MediaConstants.pathPrefix}${File.separator}$folderPath"
            )

            if (fileDir.exists()) {
                fileDir.listFiles()?.forEach { file ->
                    collectFilesRecursive(file, items)
                }
            }
        }

        return items
    }

    /**
     * 加载DCIM目录下的文件列表
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun loadDCIMFileList(folderPath: String): Cursor? {
        // The LIKE pattern has % on both sides, so any RELATIVE_PATH containing DCIM_PATH, the app
        // name, a separator and the folder name matches, subfolders included; zero-size rows are
        // excluded, rows sort by DATE_ADDED descending, and the caller must close the cursor.
        val selectionArgs = arrayOf(
            "%${MediaConstants.DCIM_PATH}$mAppName${File.separator}$folderPath%"
        )
        val isImage = folderPath == "IMAGE"
        return mContext.contentResolver.query(
            if (isImage) MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            else MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            MediaConstants.MEDIA_PROJECTION,
            "${MediaStore.MediaColumns.RELATIVE_PATH} like ? AND ${MediaStore.MediaColumns.SIZE} >0",
            selectionArgs,
            "${MediaStore.Files.FileColumns.DATE_ADDED} desc"
        )
    }

    /**
     * Derives folder, media type, date, time, group and status from the name and path text alone,
     * without reading file contents, so MediaStore rows and disk files go through the same rules.
     */
    fun createFileInfo(
        id: String?,
        name: String,
        absolutePath: String,
        fileSize: Long
    ): FileInfo {
        // 文件夹
        val folderId = when {
            // The path test runs first: a path containing "Event" in any case gives 102 even for a
            // .jpg, e.g. ".../Event/a.jpg"; otherwise a name ending in "jpg" gives 103, and
            // anything else 101.
            absolutePath.contains(
                "Event", ignoreCase = true
            ) -> 102L

            name.endsWith(
                "jpg", ignoreCase = true
            ) -> 103L

            else -> 101L
        }
        val folderInfo = mFolderInfoImpl.getFolderById(folderId)

        // 文件类型
        val type = when {
            // Only names ending in "jpg" get type 2; every other name, .png included, gets 1.
            name.endsWith(
                "jpg", ignoreCase = true
            ) -> 2

            else -> 1
        }

        // 格式化文件时间
        val formattedName = name.replace(
            TIME_FORMAT.toRegex(), "$1/$2/$3 $4:$5:$6"
        )
        // Trace: "NO20240115_123045F.mp4" is first rewritten to "2024/01/15 12:30:45", since one
        // match spans the whole name, and this matcher then finds that whole string as timeStr. A
        // name without such digits stays unchanged, find fails, and fileTime stays 0 with empty
        // time and ymd.
        val matcher = Pattern.compile(
            TIME_FORMAT
        ).matcher(formattedName)
        var fileTime: Long = 0L
        var time: String = ""
        var ymd: String = ""
        if (matcher.find()) {
            val timeStr = formattedName.substring(
                matcher.start(), matcher.end()
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mYMDHMSFormat = mYMDHMSFormat ?: DateTimeFormatter.ofPattern(
                    "yyyy/MM/dd HH:mm:ss"
                )
                // LocalDateTime.parse throws DateTimeParseException for an impossible value such
                // as month 13, which ends createFileInfo; each scan path catches it and skips that
                // file.
                val localDateTime = LocalDateTime.parse(timeStr, mYMDHMSFormat)
                if (mYmdFormat == null) {
                    mYmdFormat = DateTimeFormatter.ofPattern("yyyy/MM/dd")
                }
                if (mHMFormat == null) {
                    mHMFormat = DateTimeFormatter.ofPattern("HH:mm")
                }
                // The clock time in the name is taken as UTC: "2024/01/15 12:30:45" gives
                // 1705321845000 on any device, time "12:30" and ymd "2024/01/15".
                fileTime = localDateTime.toInstant(
                    ZoneOffset.UTC
                ).toEpochMilli()
                time = localDateTime.format(mHMFormat)
                ymd = localDateTime.format(mYmdFormat)
            } else {
                // Below API 26 the same text is parsed with SimpleDateFormat in the default time
                // zone, using new formatters on every call.
                val ymdhmsFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
                val ymdFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
                val hmFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                try {
                    val date = ymdhmsFormat.parse(timeStr)
                    fileTime = date!!.time
                    time = hmFormat.format(date)
                    ymd = ymdFormat.format(date)
                } catch (e: DataFormatException) {
                    e.printStackTrace()
                }
            }
        }
        // 生成唯一ID
        val uniqueId = id ?: "${name}#${folderInfo.parentIdValue}#${folderInfo.idValue}"

        // 格式化文件大小
        val sizeString = SizeFormatter.format(fileSize)

        val result = FileInfo(
            uniqueId,
            name,
            fileSize,
            sizeString,
            null,
            null,
            absolutePath,
            "",
            type,
            fileTime,
            time,
            groupName = ymd,
            parentFolderId = folderInfo.parentIdValue,
            folderId = folderInfo.idValue,
            folderPath = folderInfo.pathValue
        )

        // 根据文件名中的标记字母调整状态
        when {
            name.contains(
                "I",
                ignoreCase = true
            ) -> {
                result.status = result.status!! + 1L
            }

            name.contains("R", ignoreCase = true) -> {
                result.status = result.status!! + 2
            }

            name.contains("F", ignoreCase = true) -> {
                result.status = result.status!! + 3
            }
        }
        return result
    }

    // 创建本地文件信息
    fun createFileLocalFileInfo(): Observable<Unit> {
        // concatMap waits for the whole scan list, then replaceAllFiles stores it in one call and
        // a single Unit is emitted.
        return initLocalFileList().concatMap { fileInfoList ->
            createObservableOnSubscribe { emitter ->
                try {
                    mFileManagerInfoDao.replaceAllFiles(fileInfoList)
                    emitter.onNext(Unit)
                    emitter.onComplete()
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    } else {
                        reportLog(null, e)
                    }
                }
            }
        }
    }

    // 取消删除文件
    fun setCancelDeleteFile(): Observable<Unit> {
        return createObservableOnSubscribe { emitter ->
            try {
                // Clearing the retry target, the in-memory queue and the database state together
                // means a later delLocalAndroidQ emits nothing and delSql finds nothing queued.
                mPendingDeleteFile = null
                mDelList.clear()
                mFileManagerInfoDao.cancelDelete()
                emitter.onNext(Unit)
                emitter.onComplete()
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                } else {
                    reportLog(null, e)
                }
            }
        }
    }

    // 获取选中的文件列表
    fun getSelectedFileList(status: Int): Observable<List<FileInfo>> {
        return createObservableOnSubscribe { emitter ->
            try {
                // status goes to findByUseAction unchanged; syncFile asks for 3.
                emitter.onNext(mFileManagerInfoDao.findByUseAction(status))
                emitter.onComplete()
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                } else {
                    reportLog(null, e)
                }
            }
        }
    }

    // 同步文件
    fun syncFile(): Observable<FileInfo> {
        // The selected list is flattened through start into single items, and concatMap then moves
        // them one at a time in list order; an error in one move ends the stream for the rest.
        return getSelectedFileList(3).concatMap { fileInfoList ->
            start(Observable.fromIterable(fileInfoList))
        }.concatMap {
            moveFile(it)
        }
    }

    // 移动文件
    fun moveFile(fileInfo: FileInfo): Observable<FileInfo> {
        return createObservableOnSubscribe { emitter ->
            try {
                // A null localPath throws here and reaches the subscriber through onError. Only
                // paths containing the package name are moved; any other FileInfo is emitted
                // unchanged.
                val localPath = fileInfo.localPath!!
                if (fileInfo.localPath?.contains(
                        mContext.packageName, true
                    ) == true
                ) {
                    // 获取目标文件夹信息
                    val folderInfo = mFolderInfoImpl.getFolderById(
                        fileInfo.folderId
                    )

                    // 目标路径
                    val targetPath = "$mAppName${File.separator}${folderInfo.pathValue}"

                    // targetPath is the app name plus the FileInfo's folder path; on API 30+ it
                    // goes to saveToMediaStore, below that it is appended to the DCIM directory.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // Android 11+ 使用 MediaStore
                        val newPhotoUri = saveToMediaStore(
                            mContext, fileInfo.localPath!!, fileInfo.name!!, targetPath
                        )

                        // 删除原文件
                        val sourceFile = File(localPath)
                        // The private copy is deleted only after saveToMediaStore returns; if
                        // saving throws, the source stays in place.
                        if (sourceFile.isFile) {
                            sourceFile.delete()
                        }

                        // 更新文件信息
                        val dateModified = MediaUriHelper.getDateModified(newPhotoUri)
                        // The new id is the saved item's date modified, or the current time in
                        // milliseconds when that is null, rather than a MediaStore row id.
                        val newId = (dateModified ?: System.currentTimeMillis()).toString()
                        val newPath = MediaUriHelper.getFilePath(newPhotoUri)
                        fileInfo.localPath = newPath
                        updateFileInfo(fileInfo, newId)
                    } else {
                        // Android 10 及以下使用File操作
                        val sourceFile = File(localPath)
                        // Below API 30 the target is DCIM/<app name>/<folder path>/<name>;
                        // File.renameTo moves without copying, and a false return becomes an
                        // IOException sent to onError.
                        val targetFile = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM
                            ).path + File.separator + targetPath,
                            fileInfo.name!!
                        )

                        // 移动文件
                        targetFile.parentFile?.let {
                            if (!it.exists()) {
                                it.mkdirs()
                            }
                            if (!sourceFile.renameTo(targetFile)) {
                                throw IOException("Cannot move ${sourceFile.name}")
                            }
                        }

                        // 删除原文件
                        if (sourceFile.isFile) {
                            sourceFile.delete()
                        }

                        // 通知媒体扫描
                        val isImage = fileInfo.name?.endsWith("jpg", true) == true || fileInfo.name?.endsWith("png", true) == true
                        // The database update runs in the scan callback, which the media scanner
                        // calls later, so the FileInfo emitted below can still hold the old path;
                        // exceptions thrown in the callback do not reach this emitter.
                        MediaScannerConnection.scanFile(
                            mContext,
                            arrayOf(targetFile.absolutePath),
                            if (isImage) arrayOf("image/*") else arrayOf("video/*")
                        ) { path, _ ->
                            // 更新文件信息
                            fileInfo.localPath = path
                            fileInfo.useAction = 0
                            updateFileInfo(fileInfo, fileInfo.id)
                        }
                    }
                }
                emitter.onNext(fileInfo)
                emitter.onComplete()
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                } else {
                    reportLog(null, e)
                }
            }
        }
    }

    // 更新文件信息
    fun updateFileInfo(fileInfo: FileInfo, newId: String) {
        // useAction is set to 0 before saving. Rows whose source is "device" get renameFileId with
        // the new id, any other source goes through replaceWithPhoneCopy, and the FileInfo is then
        // kept in mLatestFileInfoUpdate.
        fileInfo.useAction = 0
        if (fileInfo.source == "device") {
            mFileManagerInfoDao.renameFileId(fileInfo, newId)
        } else {
            mFileManagerInfoDao.replaceWithPhoneCopy(fileInfo, newId)
        }
        mLatestFileInfoUpdate = fileInfo
    }

    // 删除项
    fun deleteItem(
        fileInfo: FileInfo, result: Int
    ): Observable<FileInfo> {
        return createObservableOnSubscribe { emitter ->
            try {
                // A negative result, such as -2 from deleteLocalFile when File.delete fails,
                // becomes FileInfoException and the database row is kept.
                if (result < 0) {
                    throw FileInfoException(fileInfo)
                } else {
                    // 删除数据库中的文件信息
                    mFileManagerInfoDao.deleteById(fileInfo.id)
                }
                emitter.onNext(fileInfo)
                emitter.onComplete()
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                } else {
                    e.printStackTrace()
                }
            }
        }
    }

    // 删除应用内部文件
    fun deleteInternalFile(list: MutableList<FileInfo>): Observable<MutableList<FileInfo>> {
        return createObservableOnSubscribe { emitter ->
            try {

                // 筛选应用内部的文件
                list.filter {
                    // Only entries whose path contains the package name are deleted, and
                    // FileCopier.deleteFile must return more than 0 for an entry to be queued.
                    it.localPath?.contains(
                        mContext.packageName, true
                    ) == true
                }.forEach { fileInfo ->
                    // 记录要删除的文件
                    if (FileCopier.deleteFile(fileInfo.localPath) > 0) {
                        mDelList.add(fileInfo)
                    } else {
                        fileInfo.toString()
                    }
                }
                // Empties the caller's own list, including entries that were skipped or failed to
                // delete; delSql then also flushes anything an earlier delToLocal call left in the
                // queue.
                list.clear()
                val files = delSql()
                emitter.onNext(files)
                emitter.onComplete()
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                } else {
                    e.printStackTrace()
                }
            }
        }
    }

    // 删除文件信息
    fun deleteInternalInfo(fileInfo: FileInfo, result: Int): FileInfo {
        // Same rule as deleteItem, but synchronous: the FileInfoException is thrown straight to
        // the caller.
        if (result < 0) {
            throw FileInfoException(fileInfo)
        } else {
            mFileManagerInfoDao.deleteById(fileInfo.id)
        }
        return fileInfo
    }

    /**
     * mDelList is filled by deleteInternalFile and delToLocal and emptied here. For each queued
     * entry the local path is cleared and the row deleted, then the thumbnail row with the same id
     * is deleted; the drained entries come back in queue order. If a DAO call throws partway, the
     * queue keeps every entry, handled ones included.
     */
    private fun delSql(): MutableList<FileInfo> {
        // 删除数据库中的文件信息
        val files = mutableListOf<FileInfo>()
        mDelList.forEach { fileInfo ->
            mFileManagerInfoDao.clearLocalPathAndDeleteById(fileInfo)
            mThumbnailDao.deleteById(fileInfo.id)
            files.add(fileInfo)
        }
        mDelList.clear()
        return files
    }

    // 从本地删除文件
    fun deleteLocalFile(fileInfo: FileInfo, result: Int = 0): Observable<Int> {
        return createObservableOnSubscribe { emitter ->
            var result = result
            try {
                // An empty or null localPath skips deletion and emits the passed-in result as
                // it is. The same holds when the path is not a regular file.
                if (!fileInfo.localPath.isNullOrEmpty()) {
                    // Result codes: 0 after a successful File.delete, -2 when delete returns
                    // false, and on API 30+ for a file outside the package the row count that
                    // ContentResolver.delete reports.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // On API 30+ files whose path contains the package name are deleted
                        // directly and emitted here, never reaching the MediaStore call.
                        if (fileInfo.localPath?.contains(
                                mContext.packageName, true
                            ) == true
                        ) {
                            val file = File(
                                fileInfo.localPath!!
                            )
                            if (file.isFile) {
                                if (file.delete()) {
                                    result = 0
                                    file.absolutePath
                                } else {
                                    result = -2
                                    file.absolutePath
                                }
                            }
                            emitter.onNext(result)
                            emitter.onComplete()
                            return@createObservableOnSubscribe
                        }
                        try {
                            // localPath is parsed as a content Uri and the row is matched by _ID
                            // equal to the FileInfo id.
                            result =
                                if (fileInfo.name?.lowercase()?.endsWith("jpg") == true) {
                                    mContext.contentResolver.delete(
                                        Uri.parse(fileInfo.localPath), "${MediaStore.Files.FileColumns._ID} = ?", arrayOf(fileInfo.id)
                                    )
                                } else {
                                    mContext.contentResolver.delete(
                                        Uri.parse(fileInfo.localPath), "${MediaStore.Files.FileColumns._ID} = ?", arrayOf(fileInfo.id)
                                    )
                                }
                            if (result >= 0) {
                                fileInfo.absolutePath
                            } else {
                                fileInfo.absolutePath
                            }
                        } catch (e: SecurityException) {
                            // 保存待删除文件后重新抛出
                            mPendingDeleteFile = fileInfo
                            // The file is saved first so delLocalAndroidQ can retry this exact
                            // entry; the rethrown exception reaches the subscriber through
                            // onError.
                            throw e
                        }
                    } else {
                        // Below API 30 every path, inside the package or not, is deleted as a
                        // plain file.
                        val file = File(fileInfo.localPath!!)
                        if (file.isFile) {
                            if (file.delete()) {
                                result = 0
                                fileInfo.absolutePath
                            } else {
                                result = -2
                                fileInfo.absolutePath
                            }
                        }
                    }
                }
                emitter.onNext(result)
                emitter.onComplete()
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                } else {
                    e.printStackTrace()
                }
            }
        }
    }

    // 从本地删除文件列表
    fun delToLocal(list: List<FileInfo>): Observable<List<FileInfo>> {
        return createObservableOnSubscribe { emitter ->
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val uriList = arrayListOf<Uri>()
                    // The == false test keeps only non-null paths outside the package; entries
                    // with a null path are left out here and reach FileCopier.deleteFile only in
                    // the branch below, when no outside file exists.
                    val data = list.filter {
                        it.localPath?.contains(mContext.packageName, true) == false
                    }.toMutableList()
                    // If any file lies outside the app-private folder, only those files are
                    // queued. Their content Uris reach the caller through onError as
                    // FileDelException. delSql is not run, and the queue keeps them for a later
                    // call. App-private files in the same list are not queued in that case.
                    if (data.isNotEmpty()) {
                        data.forEach { fileInfo ->
                            val uri = ContentUris.withAppendedId(
                                if (fileInfo.mediaType == 1) {
                                    // mediaType 1 maps to the video collection and any other value
                                    // to images; id.toLong throws NumberFormatException for a
                                    // non-numeric composite key, which ends the call through
                                    // onError before FileDelException is built.
                                    MediaStore.Video.Media.getContentUri("external")
                                } else {
                                    MediaStore.Images.Media.getContentUri("external")
                                }, fileInfo.id.toLong()
                            )
                            mDelList.add(fileInfo)
                            uriList.add(uri)
                        }
                        // 应用外部的媒体文件以 Uri 列表的形式交给调用方
                        throw FileDelException(uriList)
                    } else {
                        // 收集待删除的文件
                        list.forEach { fileInfo ->
                            if (FileCopier.deleteFile(fileInfo.localPath) > 0) {
                                // 记录要删除的文件
                                mDelList.add(fileInfo)
                                fileInfo.localPath
                            } else {
                                fileInfo.toString()
                            }
                        }
                    }
                } else {
                    // 收集待删除的文件
                    list.forEach { fileInfo ->
                        if (FileCopier.deleteFile(fileInfo.localPath) > 0) {
                            // 记录要删除的文件
                            mDelList.add(fileInfo)
                            fileInfo.localPath
                        }
                    }
                }
                // 删除数据库中的文件信息
                emitter.onNext(delSql())
                emitter.onComplete()
            } catch (e: Exception) {
                // Every error, FileDelException included, is printed and passed to reportLog
                // before onError.
                e.printStackTrace()
                reportLog(null, e)
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                } else {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 删除选中文件 （Android Q及以上版本使用）
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun delLocalAndroidQ(): Observable<FileInfo> {
        // Replays deleteLocalFile on the saved file and passes its result code to deleteItem; with
        // no pending file the stream completes empty. mPendingDeleteFile stays set afterwards,
        // since setCancelDeleteFile is the only method here that clears it, and another
        // SecurityException sets it again.
        return if (mPendingDeleteFile != null) {
            deleteLocalFile(mPendingDeleteFile!!).concatMap {
                deleteItem(mPendingDeleteFile!!, it)
            }
        } else {
            Observable.empty()
        }
    }
}
