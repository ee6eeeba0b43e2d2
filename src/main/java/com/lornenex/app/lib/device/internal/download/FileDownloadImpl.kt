/*
 * Downloads the device files that the local database marks for download, using OkDownload, and
 * saves them under the app's external downloads directory. onStartDownload waits for each
 * requestWifi emission and queries the pending records. It builds one task per record, gives each
 * a "temp" file name and runs the tasks one after another, keeping the DownloadContext in
 * mDownloadContext. When a task completes, finishDownload restores the media extension and sets
 * the record's DownloadState to 2. stopAndCleanup cancels every task, sets Use to 0 on unfinished
 * records and deletes leftover temp files. All DAOs come from one session, opened lazily on
 * "lornenex.db".
 */
package com.lornenex.app.lib.device.internal.download

import android.os.Environment
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.db.DaoMaster2
import com.lornenex.app.lib.device.db.DaoSession2
import com.lornenex.app.lib.device.db.DatabaseHelper
import com.lornenex.app.lib.device.db.DeviceFileInfoDao
import com.lornenex.app.lib.device.db.DeviceManagerInfoDao
import com.lornenex.app.lib.device.db.FolderInfoDao
import com.lornenex.app.lib.device.download.DownloadController
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.FolderInfo
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.utils.NetManagerUtils
import com.liulishuo.okdownload.DownloadContext
import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import java.io.File
import java.io.IOException

class FileDownloadImpl(builder: AbNetDelegate.Builder) : AbNetDelegate(builder), FileDownloader,
    DownloadController {

    /**
     * Opened the first time any of the DAOs below is read. mFileInfoDao, mFolderInfoDao and
     * mDeviceManagerInfoDao all read from this one session.
     */
    private val mDaoSession: DaoSession2 by lazy { createDaoSession(this) }
    private val mFileInfoDao: DeviceFileInfoDao by lazy { createFileInfoDao(this) }
    private val mFolderInfoDao: FolderInfoDao by lazy { createFolderInfoDao(this) }
    /**
     * Only onStartDownload assigns this, and each run replaces the previous value. stopAndCleanup
     * checks isInitialized first, because it can run before any start.
     */
    private lateinit var mDownloadContext: DownloadContext

    init {
        // The singleton can be set only once per process; a later FileDownloadImpl keeps it.
        try {
            OkDownload.setSingletonInstance(
                OkDownload.Builder(mContext.applicationContext)
                    .build()
            )
        } catch (e: IllegalArgumentException) {
        }
    }

    val mDeviceManagerInfoDao: DeviceManagerInfoDao by lazy { deviceManagerInfoDaoOf(this) }

    /**
     * Emits the useNet value of the first DeviceManagerInfo record, or 0 when that table is empty.
     */
    override fun getUseNet(): Observable<Int> {
        return createObservableOnSubscribe(ObservableOnSubscribe<Int> {
            queryUseNet(this, it)
        })
    }

    /**
     * flatMap builds a fresh queue for every file list that getFilesToDownload emits. Each queue
     * overwrites mDownloadContext and emits its own task count.
     */
    override fun onStartDownload(listener: DownloadListener): Observable<Int> {
        return getFilesToDownload()
            .flatMap { fileList ->
                createObservableOnSubscribe(ObservableOnSubscribe<Int> { emitter ->
                    val contextBuilder = DownloadContext.QueueSet()
                        .commit()
                    for (info in fileList) {
                        // With no folder on the record, the lookup matches on mediaType alone.
                        // Otherwise it also matches childPath. A query that throws, such as
                        // unique() finding several rows, falls back to a fixed default FolderInfo.
                        var folderInfo = try {
                            if (info.folder == null)
                                mFolderInfoDao.queryBuilder()
                                    .where(
                                        FolderInfoDao.Properties.mediaType.eq(info.mediaType)
                                    )
                                    .unique()
                            else
                                mFolderInfoDao.queryBuilder()
                                    .where(
                                        FolderInfoDao.Properties.mediaType.eq(info.mediaType),
                                        FolderInfoDao.Properties.childPath.eq(info.folder)
                                    )
                                    .unique()
                        } catch (e: Exception) {
                            FolderInfo(0L, "", 2, "video", 0)
                        }

                        // A null here means no row matched the folder name. The lookup then
                        // retries with mediaType alone.
                        if (folderInfo == null) {
                            folderInfo = mFolderInfoDao.queryBuilder()
                                .where(
                                    FolderInfoDao.Properties.mediaType.eq(info.mediaType)
                                )
                                .unique()
                        }

                        // The device-side absolutePath is the URL. folderPathOf gives the target
                        // directory and tempNameOf the name, so "clip.mp4" is saved as "clip.temp"
                        // until finishDownload renames it.
                        val taskBuilder = DownloadTask.Builder(
                            info.absolutePath,
                            folderPathOf(info.mediaType, folderInfo!!.childPath),
                            tempNameOf(info.name!!)
                        )
                        // Each task uses a single connection and sends "Connection: close".
                        // Progress callbacks come at most every 150 ms.
                        taskBuilder.addHeader("Connection", "close")
                        taskBuilder.setConnectionCount(1)
                        taskBuilder.setMinIntervalMillisCallbackProcess(150)
                        val downloadTask = taskBuilder.build()
                        // The record rides on the task so that progress callbacks, finishDownload
                        // and stopAndCleanup can cast it back to DeviceFileInfo.
                        downloadTask.setTag(info)
                        contextBuilder.bindSetTask(downloadTask)
                    }

                    mDownloadContext = contextBuilder.build()
                    mDownloadContext.startOnSerial(listener)
                    // The count is 0 when the context has no task array.
                    emitter.onNext(mDownloadContext.tasks?.size ?: 0)
                    emitter.onComplete()
                })
            }
    }

    /**
     * Runs the queue for the download service: each file's progress in percent, its end and its
     * failure reach the listener under the record's id.
     */
    override fun startDownload(listener: com.lornenex.app.lib.device.download.DownloadListener): Observable<Int> {
        // Adapts OkDownload callbacks to the app listener. Start, retry and connect events are
        // dropped.
        return onStartDownload(object : DownloadListener1() {
            override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {}
            override fun retry(task: DownloadTask, cause: ResumeFailedCause) {}
            override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {}

            override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                // Integer percent, for example 512 of 2048 bytes gives 25. An unknown length (0 or
                // less) reports 0 rather than dividing by zero.
                listener.onProgress(fileInfoOf(task, if (totalLength > 0) currentOffset * 100 / totalLength else 0))
            }

            override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?,
                                 model: Listener1Assist.Listener1Model) {
                // Any end other than COMPLETED, including a cancel, reports an error and skips the
                // rename, so the file keeps its temp name. When realCause is null, an IOException
                // named after the cause is used.
                if (cause != EndCause.COMPLETED) {
                    listener.onDownloadError(fileInfoOf(task, 0), realCause ?: IOException(cause.name))
                    return
                }
                // 100 percent and completion are reported only after the rename and the record
                // update succeed. onDownloadComplete fires once per finished file, not once per
                // queue.
                finishDownload(task).subscribe({
                    listener.onProgress(fileInfoOf(task, 100))
                    listener.onDownloadComplete()
                }, { listener.onDownloadError(fileInfoOf(task, 0), Exception(it)) })
            }
        })
    }

    /**
     * Relies on the tag set in onStartDownload. The id is the record's id converted to a string.
     */
    private fun fileInfoOf(task: DownloadTask, percent: Long): FileInfo {
        val info = task.tag as DeviceFileInfo
        return FileInfo(id = info.id.toString(), name = info.name, downloadedProgress = percent)
    }

    /**
     * The count of files still queued.
     */
    override fun countPending(): Observable<Int> {
        // Uses the same filter as getFilesToDownload. The Long count is narrowed to Int.
        return createObservableOnSubscribe(ObservableOnSubscribe<Int> {
            it.onNext(queuedFiles(this).count().toInt())
            it.onComplete()
        })
    }

    override fun resumeDownload() {
        OkDownload.with().downloadDispatcher().cancelAll()
    }

    /**
     * Cancels every task in OkDownload's dispatcher, not only this queue's, and leaves all records
     * unchanged.
     */
    override fun pauseDownload() {
        OkDownload.with().downloadDispatcher().cancelAll()
    }

    /**
     * Emits the number of files still pending once the finished file is handled.
     */
    override fun finishDownload(task: DownloadTask): Observable<Int> {
        return createObservableOnSubscribe(ObservableOnSubscribe<Int> {
            finishDownload(task, this, it)
        })
    }

    /**
     * Emits true once the tasks are cancelled and cleanup is done.
     */
    override fun onStopDownload(): Observable<Boolean> {
        return createObservableOnSubscribe(ObservableOnSubscribe<Boolean> {
            stopAndCleanup(this, it)
        })
    }

    // Replaces the media extension with "temp" while the file is downloading.
    private fun tempNameOf(name: String): String {
        // Replaces every match of the extension text, not only the ending. A name ending in none
        // of the four extensions has any "jpg" replaced, and is left as it is when it has none.
        return if (name.endsWith("mp4", ignoreCase = true))
            name.replace("mp4", "temp", ignoreCase = true)
        else
            if (name.endsWith("ts", ignoreCase = true))
                name.replace("ts", "temp", ignoreCase = true)
            else
                if (name.endsWith("mov", ignoreCase = true))
                    name.replace("mov", "temp", ignoreCase = true)
                else
                    if (name.endsWith("bin", ignoreCase = true))
                        name.replace("bin", "temp", ignoreCase = true)
                    else
                        name.replace("jpg", "temp", ignoreCase = true)
    }

    // Puts the original media extension back into a finished download's temp name.
    private fun finalNameOf(temp: String, name: String): String {
        // The original name picks the extension and the temp name supplies the rest. For example,
        // temp "clip.temp" with name "clip.MOV" gives "clip.mov", always in lower case.
        return if (name.endsWith("mp4", ignoreCase = true))
            replaceLastTemp(temp, "mp4")
        else
            if (name.endsWith("ts", ignoreCase = true))
                replaceLastTemp(temp, "ts")
            else
                if (name.endsWith("mov", ignoreCase = true))
                    replaceLastTemp(temp, "mov")
                else
                    if (name.endsWith("bin", ignoreCase = true))
                        replaceLastTemp(temp, "bin")
                    else
                        replaceLastTemp(temp, "jpg")
    }

    // Replaces only the last "temp" in the name with the given extension.
    private fun replaceLastTemp(temp: String, ext: String): String {
        // For example, "a.temp" gives i = 2 and becomes "a.mp4". A name without "temp" is returned
        // unchanged.
        val i = temp.lastIndexOf("temp", ignoreCase = true)
        return if (i < 0) temp else temp.replaceRange(i, i + 4, ext)
    }

    /**
     * Returns downloadsDir/parentPath/childPath for the matching folder record, creating the
     * directories if they are missing. For example, parent "a" with child "b" gives
     * ".../Download/a/b". The result of mkdirs is not checked.
     */
    private fun folderPathOf(fileType: Int, folderName: String): String {
        val folderInfo = try {
            mFolderInfoDao.queryBuilder()
                .where(
                    FolderInfoDao.Properties.mediaType.eq(fileType),
                    FolderInfoDao.Properties.childPath.eq(folderName)
                )
                .unique()
        } catch (e: Exception) {
            FolderInfo(0L, "", 2, "video", 0)
        }

        val folder = File(
            mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            folderInfo.parentPath + File.separator + folderInfo.childPath
        )

        if (!folder.exists()) {
            folder.mkdirs()
        }
        return folder.absolutePath
    }

    /**
     * The file list is queried once for each requestWifi emission. If the query throws, the error
     * reaches the subscriber unless the stream is already disposed.
     */
    private fun getFilesToDownload(): Observable<List<DeviceFileInfo>> {
        // concatMap runs each query only after the previous one finishes, one query per
        // requestWifi emission.
        return NetManagerUtils.getInstance(mContext).requestWifi()
            .concatMap {
                createObservableOnSubscribe(ObservableOnSubscribe<List<DeviceFileInfo>> { emitter ->
                    try {
                        // This filter must match queuedFiles, or countPending and finishDownload
                        // will count a different set. The results come newest first by Time.
                        emitter.onNext(
                            mFileInfoDao.queryBuilder().where(
                                DeviceFileInfoDao.Properties.ViewType.eq(2),
                                DeviceFileInfoDao.Properties.Use.eq(2),
                                DeviceFileInfoDao.Properties.DownloadState.notEq(2)
                            )
                                .orderDesc(DeviceFileInfoDao.Properties.Time)
                                .list()
                        )
                        emitter.onComplete()
                    } catch (ex: Exception) {
                        // Once the stream is disposed, the exception is only printed. Otherwise
                        // onError would send it to RxJava's global error handler.
                        if (emitter.isDisposed) {
                            ex.printStackTrace()
                        } else {
                            emitter.onError(ex)
                        }
                    }
                })
            }
    }

    companion object {
        @JvmStatic
        private fun queryUseNet(delegate: FileDownloadImpl, emitter: ObservableEmitter<Int>) {
            try {
                // limit(1) keeps unique() to at most one row, so extra rows cannot make it throw.
                val info = delegate.mDeviceManagerInfoDao
                    .queryBuilder()
                    .limit(1)
                    .unique() ?: run {
                    emitter.onNext(0)
                    emitter.onComplete()
                    return
                }
                emitter.onNext(info.getUseNet())
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }

        // The files queued for download and not yet done, as getFilesToDownload selects them.
        @JvmStatic
        private fun queuedFiles(delegate: FileDownloadImpl) = delegate.mFileInfoDao.queryBuilder()
            .where(
                DeviceFileInfoDao.Properties.ViewType.eq(2),
                DeviceFileInfoDao.Properties.Use.eq(2),
                DeviceFileInfoDao.Properties.DownloadState.notEq(2)
            )

        /**
         * Opens "lornenex.db" for writing through DatabaseHelper. Each FileDownloadImpl opens its
         * own session.
         */
        @JvmStatic
        private fun createDaoSession(delegate: FileDownloadImpl) : DaoSession2 {
            return DaoMaster2(
                DatabaseHelper(
                    delegate.mContext,
                    "lornenex.db",
                    null
                ).writableDatabase
            )
                .newSession()
        }

        @JvmStatic
        private fun deviceManagerInfoDaoOf(delegate: FileDownloadImpl): DeviceManagerInfoDao {
            return delegate
                .mDaoSession
                .deviceManagerInfoDao
        }

        @JvmStatic
        private fun createFileInfoDao(delegate: FileDownloadImpl): DeviceFileInfoDao {
            return delegate
                .mDaoSession
                .deviceFileInfoDao
        }

        @JvmStatic
        private fun createFolderInfoDao(delegate: FileDownloadImpl): FolderInfoDao {
            return delegate
                .mDaoSession
                .folderInfoDao
        }

        /**
         * Renames the task's temp file to its final name and, only when the rename succeeds,
         * stores the local path and sets DownloadState to 2. It then emits the pending count.
         */
        @JvmStatic
        private fun finishDownload(
            downloadTask: DownloadTask,
            delegate: FileDownloadImpl,
            emitter: ObservableEmitter<Int>
        ) {
            try {
                val fileInfo = downloadTask.tag as DeviceFileInfo
                // The final file goes in the same directory as the temp file. The temp filename is
                // always set, because onStartDownload passes it to the builder.
                val finalFile = File(downloadTask.parentFile, delegate.finalNameOf(downloadTask.filename!!, fileInfo.name))
                downloadTask.file?.run {
                    // When renameTo fails, the record is left pending and the temp file stays. The
                    // count is still emitted.
                    if (renameTo(finalFile)) {
                        fileInfo.localPath = finalFile.absolutePath
                        fileInfo.downloadState = 2
                        delegate.mFileInfoDao.update(fileInfo)
                    }
                }
                // This runs after the update, so the file just finished is no longer counted.
                emitter.onNext(queuedFiles(delegate).count().toInt())
                emitter.onComplete()
            } catch (ex: Exception) {
                if (emitter.isDisposed) {
                    ex.printStackTrace()
                } else {
                    emitter.onError(ex)
                }
            }
        }

        // Cancels all downloads, releases unfinished files and deletes their temp files.
        @JvmStatic
        private fun stopAndCleanup(delegate: FileDownloadImpl, emitter: ObservableEmitter<Boolean>) {
            try {
                // Cancelling first stops OkDownload from writing to files that are about to be
                // deleted.
                OkDownload.with().downloadDispatcher().cancelAll()

                if (delegate::mDownloadContext.isInitialized) {
                    delegate.mDownloadContext.tasks.forEach {
                        val model = it.tag as DeviceFileInfo
                        // Records already downloaded are kept. Setting Use to 0 on the others
                        // takes them out of the Use = 2 filter that builds the queue.
                        if (model.downloadState != 2) {
                            model.use = 0
                            delegate.mFileInfoDao.update(model)
                        }
                        // Deletes only existing files whose name ends in lower-case "temp". Files
                        // that finishDownload renamed no longer match and are kept.
                        it.file?.absoluteFile?.takeIf {
                            it.isFile && it.name.endsWith("temp")
                        }?.run {
                            delete()
                        }
                    }
                }

                // Emits true even when no queue was ever built.
                emitter.onNext(true)
                emitter.onComplete()
            } catch (ex: Exception) {
                if (emitter.isDisposed) {
                    ex.printStackTrace()
                } else {
                    emitter.onError(ex)
                }
            }
        }
    }
}
