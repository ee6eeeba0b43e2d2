/*
 * Moves each record the DAO reports as not downloaded into the app's external Downloads folder.
 * downloadAll splits the records into existingFiles, whose content already sits in the cache
 * directory, and pendingFiles, which are fetched over HTTP into a resumable .download file that is
 * renamed once complete. Both kinds then go through transferFile, which copies the bytes, deletes
 * the source and saves a phone-side record. The worker, pauseDownload, resumeDownload and
 * onStopDownload share the volatile downloading and paused flags, the lock monitor and two
 * latches.
 */
package com.lornenex.app.lib.device.download

import android.os.Environment
import androidx.annotation.IntDef
import com.lornenex.app.lib.device.bean.DeviceException2
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.dao.FileInfoDao
import com.lornenex.app.lib.device.db.DashcamManagerDatabase
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Buffer
import okio.buffer
import okio.sink
import okio.source
import timber.log.Timber
import io.reactivex.rxjava3.core.ObservableEmitter
import com.lornenex.app.lib.device.utils.SizeFormatter

class FileDownloader(builder: AbNetDelegate.Builder) : AbNetDelegate(builder), DownloadController {

    companion object {

        const val TAG = "FileDownloadImpl"

        /**
         * A network download reports 0 to 100 percent, and the copy adds 0 to PROGRESS_STEP on
         * top, so download plus copy ends at MAX_PROGRESS, 10 + 10 * 10 = 110; copying a cached
         * file alone reports against PROGRESS_STEP.
         */
        const val PROGRESS_STEP = 10
        const val MAX_PROGRESS = 10 + PROGRESS_STEP * 10

        /**
         * Tells transferFile which collection holds the source: TYPE_LOCAL removes the key from
         * existingFiles, TYPE_REMOTE the head of pendingFiles.
         */
        const val TYPE_LOCAL = 1
        const val TYPE_REMOTE = 2

        @IntDef(value = [TYPE_LOCAL, TYPE_REMOTE])
        @Retention(AnnotationRetention.SOURCE)
        annotation class SourceOnly

        private fun createHttpClient(): OkHttpClient {
            return OkHttpClient.Builder().connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(3, TimeUnit.MINUTES).readTimeout(3, TimeUnit.MINUTES).build()
        }

        private fun createFileManagerInfoDao(downloader: FileDownloader): FileInfoDao {
            return DashcamManagerDatabase.getDatabase(downloader.mContext).fileManagerInfoDao
        }

        /**
         * 快速查询未完成下载的文件
         */
        private fun emitFileCount(downloader: FileDownloader, emitter: ObservableEmitter<Int>) {
            // A null count from the DAO is reported as zero; the observable emits one value and
            // completes.
            val count = downloader.mFileManagerInfoDao.countNotDownloaded() ?: 0L
            emitter.onNext(count.toInt())
            emitter.onComplete()
        }

        /**
         * Emits the number of undownloaded records once, sorts them into the two collections, then
         * runs the cached-copy phase before the network phase and completes when both return.
         */
        private fun downloadAll(downloader: FileDownloader, listener: DownloadListener, emitter: ObservableEmitter<Int>) {
            val list = downloader.mFileManagerInfoDao.findUndownloaded()


            val total = list.size

            val rootDir = AppDirs.cacheDir(downloader.mContext)
            val rootPath = rootDir.absolutePath
            val generator = Md5FileNameGenerator()

            // Both collections are shared with stopAndFlush and earlier runs, so they are emptied
            // before refilling.
            downloader.pendingFiles.clear()
            downloader.existingFiles.clear()
            emitter.onNext(total)

            for (fileInfo in list) {

                if (fileInfo.mediaType == TYPE_REMOTE) {
                    downloader.pendingFiles.add(fileInfo)
                    continue
                }

                // 新建本地文件， 判断文件是否存在
                val fileName = generator.generateFileName(fileInfo.absolutePath)
                // A record counts as cached when the generator's name for its absolutePath already
                // exists under the cache directory; records whose mediaType is TYPE_REMOTE skip
                // this check and always go to pendingFiles.
                val localFile = File(rootPath, fileName)
                if (localFile.exists()) {
                    downloader.existingFiles[localFile] = fileInfo
                    //已经存在就不添加进列表
                } else {
                    downloader.pendingFiles.add(fileInfo)
                }

                if (emitter.isDisposed) {
                    break
                }
            }

            if (emitter.isDisposed) {
                emitter.onComplete()
                return
            }
            // Both phases loop only while downloading is true, so it is set before either starts;
            // stopAndFlush or a network error clears it to end them.
            downloader.downloading = true
            if (!emitter.isDisposed) {
                downloader.downloadExisting(emitter, listener)
            }
            if (!emitter.isDisposed) {
                downloader.downloadPending(emitter, listener)
            }

            emitter.onComplete()

        }

        /**
         * Waits for a record update started by a successful copy, clears downloading so the loops
         * end, wakes a paused worker, writes back useAction = 0 for each queued record still
         * lacking a localPath, empties pendingFiles and emits true. An exception goes to onError
         * unless the subscriber is already gone.
         */
        private fun stopAndFlush(downloader: FileDownloader, emitter: ObservableEmitter<Boolean>) {
            try {
                downloader.pendingFiles.size
                downloader.existingFiles.size
                try {
                    downloader.completeLatch?.await()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    downloader.completeLatch = null
                }


                // 直接设置下载标志为false， 这样action的回调就不再触发了
                downloader.downloading = false

                // Clearing paused and notifying under lock lets downloadPending leave its wait,
                // see downloading == false and exit.
                synchronized(downloader.lock) {
                    downloader.paused = false
                    downloader.lock.notify()
                }
                // 还没有本地路径的文件，重置其记录
                val fileList = mutableListOf<FileInfo>()

                // Iterating a synchronized collection needs its own lock held, hence the
                // synchronized blocks around each forEach.
                synchronized(downloader.existingFiles) {
                    downloader.existingFiles.values.forEach {
                        if (it.localPath == null) {
                            it.useAction = 0
                            fileList.add(it)
                        }
                    }
                }
                synchronized(downloader.pendingFiles) {
                    downloader.pendingFiles.forEach {
                        if (it.localPath == null) {
                            it.useAction = 0
                            fileList.add(it)
                        }
                    }
                }
                if (fileList.isNotEmpty()) {
                    fileList.size
                    downloader.mFileManagerInfoDao.updateAll(fileList)
                    fileList.clear()
                }
                downloader.pendingFiles.clear()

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

    /**
     * The observable's subscribe action is downloadAll; its first value is the number of records
     * found.
     */
    override fun startDownload(listener: DownloadListener): Observable<Int> {
        return createObservableOnSubscribe<Int> {
            downloadAll(this, listener, it)
        }
    }

    override fun countPending(): Observable<Int> {
        return createObservableOnSubscribe<Int> {
            emitFileCount(this, it)
        }
    }


    /**
     * Only read, never reassigned, so the pending loop and transferFile both work on the head of
     * pendingFiles; removing that entry is what moves the loop on.
     */
    private var currentIndex = 0

    /**
     * A fresh latch is made before each pending file, and transferFile counts it down on every
     * outcome; downloadFile awaits it after a transfer.
     */
    private var currentLatch: CountDownLatch? = null

    /**
     * Created when a copy succeeds and released after the record update; stopAndFlush waits on it
     * so it does not reset records mid-update.
     */
    private var completeLatch: CountDownLatch? = null


    /**
     * 待复制列表
     */
    private val existingFiles = Collections.synchronizedMap(mutableMapOf<File, FileInfo>())

    /**
     * 待下载列表
     */
    private val pendingFiles = Collections.synchronizedList(mutableListOf<FileInfo>())

    private val httpClient: OkHttpClient by lazy {
        createHttpClient()
    }

    private val mFileManagerInfoDao: FileInfoDao by lazy {
        createFileManagerInfoDao(this)
    }

    /**
     * 如果正在下载中
     */
    @Volatile
    private var downloading = false

    /**
     * 暂停状态
     */
    @Volatile
    private var paused = false

    /**
     * downloadPending waits on this monitor while paused is true; resumeDownload and stopAndFlush
     * clear the flag and notify under it.
     */
    private val lock = Object()

    /**
     * Saves the record with its new localPath, then turns the same object into a phone-side record
     * and inserts it. Folder ids map 201 to 101, 202 to 102 and any other to 103, so a.mp4 in
     * folder 202 gets id a.mp4#10#102. Each write has its own try, so a failed update still lets
     * the insert run, and the caller's object keeps the changed fields.
     */
    private fun updateFileRecord(fileInfo: FileInfo) {
        try {
            mFileManagerInfoDao.update(fileInfo)
            fileInfo.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // 按设备上的目录放到对应的下载目录
            val folderId = when (fileInfo.folderId) {
                201L -> 101L
                202L -> 102L
                else -> 103L
            }

            fileInfo.folderId = folderId

            fileInfo.parentFolderId = 10L
            fileInfo.useAction = 0
            fileInfo.isSelected = false
            fileInfo.id = "${fileInfo.name}#10#${folderId}"

            fileInfo.source = "phone"

            mFileManagerInfoDao.insert(fileInfo)
            fileInfo.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rejects a child that leaves base after canonicalisation: with base /d/Download, child ../x
     * resolves to /d/x and throws IOException. Appending the separator stops a sibling such as
     * /d/Download2 from passing the prefix test.
     */
    @Throws(IOException::class)
    private fun resolveInside(base: File?, child: String): File {
        val file = File(base, child)
        val basePath = (base ?: File("")).canonicalPath
        val filePath = file.canonicalPath
        if (filePath != basePath && !filePath.startsWith(basePath + File.separator)) {
            throw IOException("Invalid path: $child")
        }
        return file
    }

    /**
     * 把本地文件复制到下载目录
     */
    private fun transferFile(
        fileInfo: FileInfo, localFile: File, listener: DownloadListener, type: Int
    ) {
        Timber.d("开始移动文件： [${localFile}]->[${fileInfo}]")
        val localLength = localFile.length()

        // Size text continues from what was already reported: with strDownloadedProgress of 50 MB
        // and a 100 MB file, the shown size moves from 50 MB toward 100 MB during the copy;
        // without a stored string it starts at 0 B.
        val initProgressLength = SizeFormatter.parse(
            fileInfo.strDownloadedProgress ?: ("0" + SizeFormatter.SizeType.SIZE_TYPE_B.suffix)
        )
        val remainingLength = localLength - initProgressLength

        var downloadedLength = 0L

        var progress = 0L
        var currentProgress = 0L

        val tempFile: File
        // resolveInside throws when folderPath or name would lead outside the external Downloads
        // directory; a null folderPath or name fails on !! before any copy.
        val outputFolder = resolveInside(
            mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            fileInfo.folderPath!!
        )
        tempFile = resolveInside(
            outputFolder, fileInfo.name!!
        )
        if (!outputFolder.exists()) {
            outputFolder.mkdirs()
        }
        tempFile.absolutePath


        val initDownloadProgress = fileInfo.downloadedProgress
        try {
            localFile.source().buffer().use { bufferedSource ->
                tempFile.sink().buffer().use { sink ->
                    val buffer = Buffer()
                    // Reads up to 1 MiB per pass; a pause stops the loop where it is, leaving
                    // progress below PROGRESS_STEP.
                    while (!bufferedSource.exhausted()) {
                        if (paused) {
                            break
                        }
                        val read = bufferedSource.read(buffer, 1024 * 1024)
                        sink.write(buffer, read)
                        downloadedLength += read
                        val actualProgress = 1.0 * downloadedLength / localLength
                        // Whole tenths of the copy: 35 MB of 100 MB gives 3, so the listener hears
                        // at most ten updates. An empty source never enters the loop, keeps
                        // progress at 0 and ends in the error path.
                        progress = PROGRESS_STEP * downloadedLength / localLength
                        if (progress != currentProgress) {
                            currentProgress = progress
                            val actualDownloadedLength =
                                initProgressLength + actualProgress * remainingLength
                            fileInfo.downloadedProgress = initDownloadProgress + progress


                            if (fileInfo.strDownloadedProgress == null) {
                                fileInfo.toString()
                            }

                            fileInfo.strDownloadedProgress =
                                SizeFormatter.format(actualDownloadedLength.toLong())

                            listener.onProgress(fileInfo)
                        }
                    }
                    sink.flush()
                }
            }
        } catch (e: Exception) {
            // 复制中断时视为未完成
            progress = 0L
        }
        try {

            // A copy counts as done only when progress reached PROGRESS_STEP while downloading
            // stayed true and no pause came. A pause deletes the partial target and leaves the
            // entry queued; any other shortfall throws DeviceException2 into the catch below.
            if (!(progress == PROGRESS_STEP.toLong()) || !downloading || paused) {
                if (paused) {
                    tempFile.absolutePath
                    tempFile.delete()

                    currentLatch?.countDown()
                    completeLatch?.countDown()
                } else {
                    throw DeviceException2(localFile.absolutePath)
                }

            } else {
                // On success the source leaves its collection and the disk, localPath points at
                // the copy, and the records are written before the latches are released.
                completeLatch = CountDownLatch(1)
                if (type == TYPE_LOCAL) {
                    existingFiles.remove(localFile)
                } else {
                    pendingFiles.removeAt(currentIndex)
                }
                localFile.delete()

                fileInfo.localPath = tempFile.absolutePath
                updateFileRecord(fileInfo)

                currentLatch?.countDown()
                completeLatch?.countDown()
                listener.onDownloadComplete()
            }
        } catch (e: Exception) {
            // A failure drops the entry from its collection so the loops move on, stores an empty
            // localPath and releases currentLatch before reporting the error.
            e.printStackTrace()
            tempFile.delete()
            if (type == TYPE_LOCAL) {
                existingFiles.remove(localFile)
            } else {
                pendingFiles.remove(fileInfo)
            }

            fileInfo.localPath = ""
            try {
                mFileManagerInfoDao.update(fileInfo)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            currentLatch?.countDown()
            listener.onDownloadError(fileInfo, e)
        }
    }

    /**
     * 按进度下载文件
     */
    private fun downloadFile(
        fileInfo: FileInfo, rootDir: File, fileName: String, emitter: ObservableEmitter<Int>, listener: DownloadListener
    ) {

        // A record without a URL returns without any callback; otherwise progress is reset to 0
        // before the request.
        val remotePath = fileInfo.absolutePath ?: return
        fileInfo.downloadedProgress = 0L
        fileInfo.strDownloadedProgress = SizeFormatter.format(0)
        listener.onProgress(fileInfo)

        //缓存文件
        val cacheFile = File(rootDir, fileName + ".download")
        val tempFile = File(rootDir, fileName)
        cacheFile.absoluteFile.toString()

        //上次下载进度
        val downloadedLength = if (cacheFile.exists()) {
            cacheFile.length()
        } else {
            0L
        }
        SizeFormatter.format(downloadedLength)
        // The cache file's length becomes the Range start: 40000 cached bytes send bytes=40000-,
        // no cache sends bytes=0-.
        val request =
            Request.Builder().url(remotePath).addHeader("Range", "bytes=$downloadedLength-").build()


        //从上次下载的位置继续下载
        try {
            val call = httpClient.newCall(request)
            call.execute().use { response ->
                // On a non-success status, the run ends, the error is reported and nothing is
                // written.
                if (!response.isSuccessful) {
                    response.code
                    downloading = false
                    listener.onDownloadError(
                        fileInfo, RuntimeException("文件下载失败，错误码：${response.code}")
                    )
                    return
                }
                // Without a partial-content answer the body is the whole file.
                val startLength = if (response.code == 206) downloadedLength else 0L
                val body = response.body
                val fileSize: Long
                if (body != null) {
                    fileInfo.strLength
                    // Total size is what the body still holds plus what is cached: 40000 cached
                    // bytes and a 60000-byte 206 body give 100000.
                    fileSize = body.contentLength() + startLength
                    SizeFormatter.format(fileSize)
                    writeStream(
                        fileInfo, emitter, listener, body.byteStream(), cacheFile, startLength, fileSize, call
                    )
                }
            }

            // A finished download has been renamed to tempFile and is copied out; if no such file
            // exists the partial cache is deleted while the entry stays at the head of
            // pendingFiles, so the next pass requests it from byte 0. A pause or stop skips this
            // block and keeps the cache for a later Range request.
            if (downloading && !emitter.isDisposed && !paused) {
                if (tempFile.exists()) {
                    transferFile(fileInfo, tempFile, listener, TYPE_REMOTE)
                    try {
                        this.currentLatch?.await()
                    } catch (e: Exception) {
                    }

                } else {
                    cacheFile.delete()
                }
            }
        } catch (e: Exception) {
            // Any network or I/O error clears downloading, which ends both loops.
            downloading = false
            listener.onDownloadError(fileInfo, e)
        }
    }


    /**
     * Processes the head of pendingFiles until it is empty, the run stops or the subscriber
     * leaves, blocking while paused.
     */
    private fun downloadPending(emitter: ObservableEmitter<Int>, listener: DownloadListener) {
        if (pendingFiles.isNotEmpty()) {

            listener.onMaxProgress(MAX_PROGRESS)
            this.pendingFiles.size

            val fileNameGenerator = Md5FileNameGenerator()

            val rootDir = File(
                mContext.cacheDir.absolutePath + File.separator + "video_download"
            )
            if (!rootDir.exists()) {
                rootDir.mkdirs()
            }

            // 死循环
            while (true) {
                // An interrupted wait breaks out even if paused is still true.
                synchronized(lock) {
                    while (paused) {
                        try {
                            lock.wait()
                        } catch (e: Exception) {
                            break
                        }
                    }
                }
                if (pendingFiles.isEmpty() || !downloading || emitter.isDisposed) {
                    break
                }
                currentLatch = CountDownLatch(1)
                if (pendingFiles.isNotEmpty()) {
                    // getOrNull guards against stopAndFlush emptying the list between the checks
                    // above and this read.
                    val fileInfo = synchronized(pendingFiles) { pendingFiles.getOrNull(currentIndex) } ?: break
                    val fileUrl = fileInfo.absolutePath
                    // An entry without a URL is dropped, since the loop would otherwise keep
                    // picking it.
                    if (fileUrl.isNullOrEmpty()) {
                        pendingFiles.removeAt(currentIndex)
                        continue
                    }
                    val fileName = fileNameGenerator.generateFileName(fileUrl)
                    val tempFile = File(rootDir, fileName)
                    // A complete earlier download already in video_download skips the network and
                    // is only copied.
                    if (tempFile.isFile) {
                        fileInfo.downloadedProgress = 0L
                        fileInfo.strDownloadedProgress = SizeFormatter.format(0)
                        tempFile.absolutePath

                        listener.onMaxProgress(PROGRESS_STEP)
                        transferFile(fileInfo, tempFile, listener, TYPE_REMOTE)
                    } else {
                        listener.onMaxProgress(MAX_PROGRESS)
                        downloadFile(fileInfo, rootDir, fileName!!, emitter, listener)
                    }
                }
            }
            if (emitter.isDisposed || !downloading) {
                downloading = false
            }
        }
    }

    /**
     * Each pass takes whatever entry a fresh iterator yields first; transferFile removing that
     * entry on success or failure is what shrinks the map. Exceptions are printed and end the
     * phase.
     */
    private fun downloadExisting(emitter: ObservableEmitter<Int>, listener: DownloadListener) {
        try {
            if (existingFiles.isNotEmpty()) {
                listener.onMaxProgress(PROGRESS_STEP)
                existingFiles.size
                while (existingFiles.isNotEmpty() && downloading && !emitter.isDisposed) {
                    val iterator = existingFiles.entries.iterator()
                    if (iterator.hasNext()) {
                        val (file, fileInfo) = iterator.next()
                        transferFile(fileInfo, file, listener, TYPE_LOCAL)
                    }
                }
                if (emitter.isDisposed || !downloading) {
                    downloading = false
                }
                // A normal finish clears leftover entries; after a stop they are kept for
                // stopAndFlush to reset.
                if (downloading) {
                    this.existingFiles.clear()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Streams the body into the .download file in chunks of up to 1 MiB, tracking percent
     * complete, and renames it only when the last counted chunk reached 100 percent.
     */
    @Throws(IOException::class)
    private fun writeStream(
        fileInfo: FileInfo,
        emitter: ObservableEmitter<Int>,
        listener: DownloadListener,
        input: InputStream,
        file: File,
        localFileLength: Long,
        fileLength: Long,
        call: Call
    ) {
        var progress = -1
        var tempLocalFileLength = localFileLength
        var isFinished = false
        // Appends only when resuming, so resumed bytes follow the cached part.
        FileOutputStream(file, localFileLength > 0).use { fos ->
            val bytes = ByteArray(1024 * 1024)
            var read: Int
            while (input.read(bytes).also { read = it } != -1) {
                fos.write(bytes, 0, read)
                tempLocalFileLength += read.toLong()
                if (this.downloading && !emitter.isDisposed && !paused) {
                    // Percent of the whole file: 50000 of 100000 bytes gives 50; only a change in
                    // that value updates fileInfo.
                    val calculate = (tempLocalFileLength * 100 / fileLength).toInt()
                    isFinished = calculate == 100
                    if (calculate != progress) {
                        progress = calculate
                        fileInfo.downloadedProgress = progress.toLong()
                        if (progress <= 95) {
                            //文件拷贝阶段进度显示不准
                            fileInfo.strDownloadedProgress = SizeFormatter.format(tempLocalFileLength)
                            listener.onProgress(fileInfo)
                        }

                    }
                } else {
                    // Stop, pause or disposal cancels the call and leaves the partial file for a
                    // later resume.
                    call.cancel()
                    break
                }
            }
        }
        if (isFinished) {
            // 下载完成后去掉 .download 后缀
            System.currentTimeMillis()
            // Every .download in the path is removed, turning the cache file into the tempFile
            // that downloadFile checks next.
            val downloadFile = File(file.absolutePath.replace(".download", "", false))
            downloadFile.toString()
            file.renameTo(downloadFile)
            System.currentTimeMillis()
        }
    }

    /**
     * Wakes the worker in downloadPending, the only code that waits on lock.
     */
    override fun resumeDownload() {
        synchronized(lock) {
            paused = false
            lock.notify()
        }
    }

    override fun onStopDownload(): Observable<Boolean> {
        return createObservableOnSubscribe<Boolean> {
            stopAndFlush(this, it)
        }
    }

    /**
     * Only raises the flag; the copy loop, writeStream and downloadPending notice it at their next
     * check.
     */
    override fun pauseDownload() {
        paused = true
    }

}
