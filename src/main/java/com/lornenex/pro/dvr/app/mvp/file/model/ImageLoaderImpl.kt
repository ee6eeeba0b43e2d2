/*
 * Loads thumbnails for files through one shared instance, writing each result onto the FileInfo
 * and into the database. Every entry point ends in loadImage, which gets a path from
 * resolveThumbnailPath and then reuses a local file, makes a video frame or downloads the image
 * through Glide. The AtomicBoolean loading is the shared stop flag: cancelLoad clears it, and
 * loops and loadImage check it between steps. loadThumbnails paces its callbacks with a conflated
 * channel: after each delivered thumbnail it waits for notifyImageLoadResult, which holds its
 * signal until MIN_DISPLAY_DELAY_MS has passed since that delivery.
 */
package com.lornenex.pro.dvr.app.mvp.file.model

import android.content.Context
import android.util.Log
import com.bumptech.glide.Glide
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.bean.FileThumbnailInfo
import com.lornenex.app.lib.device.bean.FolderInfo
import com.lornenex.app.lib.device.dao.FileInfoDao
import com.lornenex.app.lib.device.dao.FileThumbnailDao
import com.lornenex.app.lib.device.db.DashcamManagerDatabase
import com.lornenex.app.lib.device.impl.FileSelectorImpl
import com.lornenex.app.lib.media.metadata.YqMediaMetadataRetriever
import io.reactivex.rxjava3.core.Observable
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.storage.FileCopier
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic

/**
 * The private constructor means instances come only from obtain, so all callers share one loading
 * flag, one set of jobs and one channel.
 */
class ImageLoaderImpl private constructor(context: android.content.Context) : ImageLoader {

    companion object {
        private const val TAG = "ImageLoaderImpl"

        /** 最小显示延迟毫秒数 */
        private const val MIN_DISPLAY_DELAY_MS = 200L

        /** 单例实例 */
        @Volatile
        private var instance: ImageLoaderImpl? = null

        /**
         * 获取图片加载器单例实例（线程安全双重检查锁定）
         * @param context 应用上下文
         * @return ImageLoaderImpl实例
         */
        @JvmStatic
        fun obtain(context: android.content.Context): ImageLoader {
            // The first caller's application context is kept; contexts passed in later calls are
            // ignored.
            return instance ?: synchronized(this) {
                instance ?: ImageLoaderImpl(context.applicationContext).also { instance = it }
            }
        }

        /** 释放单例实例  */
        fun release() {
            // Jobs are cancelled before the reference is dropped; a caller still holding the old
            // ImageLoader keeps using the old instance.
            instance?.cancelLoad()
            instance = null
        }
    }

    private val contextRef = WeakReference(context)
    /**
     * The database is opened only when a DAO is first used.
     */
    private val fileDao = lazy { DashcamManagerDatabase.getDatabase(context).fileManagerInfoDao }
    private val thumbnailDao = lazy { DashcamManagerDatabase.getDatabase(context).fileThumbnailDao }
    /**
     * Set true when any load starts and false by cancelLoad or when a loop ends; every loop and
     * loadImage read it to stop early.
     */
    private val loading = AtomicBoolean(false)
    /**
     * Time the last non-final thumbnail was handed to the callback; 0 after the final item, so a
     * later notify does not wait.
     */
    private var lastLoadTime = 0L
    private var loadJob: Job? = null
    private var preloadJob: Job? = null
    /**
     * Conflated, so send never suspends and several signals before one receive collapse into a
     * single wake-up.
     */
    private var thumbnailChannel: Channel<Boolean>? = null
    private var notifyJob: Job? = null

    override fun preload(item: FolderInfo?, latestFileInfo: FileInfo, maxCount: Int) {
        // Only the newest preload survives: calls less than 500 ms apart cancel the earlier one
        // during its delay.
        preloadJob?.cancel()
        preloadJob = CoroutineScope(Dispatchers.Default).launch {
            delay(500)
            loading.set(true)
            val list = getFileDaoInstance().findPreloadWithoutThumbnail(
                item!!.pathValue!!,
                sourceTypeOf(latestFileInfo.parentFolderId),
                latestFileInfo.time, latestFileInfo.mediaType, maxCount
            )
            Log.d(TAG, "启动预加载")
            for (itemFileInfo in list) {
                val path = itemFileInfo.thumbnailPath
                // The loop stops as soon as loading is cleared, whether or not the current item
                // still needs a thumbnail.
                if (path == null || path.isEmpty()) {
                    if (loading.get().not()) {
                        break
                    }
                    loadImage(itemFileInfo)
                } else if (loading.get().not()) {
                    break
                }
            }
            Log.d(TAG, "结束预加载")
            // Leaves the flag set while a loadThumbnails job is running, so ending a preload does
            // not stop that job.
            if (loadJob?.isActive != true) loading.set(false)
        }
    }

    override fun notifyImageLoadResult(obj: FileInfo?, success: Boolean) {
        // Only the newest pending signal is kept; the conflated channel needs just one.
        notifyJob?.cancel()
        notifyJob = CoroutineScope(Dispatchers.Main).launch {
            val timePassed = System.currentTimeMillis() - lastLoadTime
            // For example, a callback 50 ms ago means a 150 ms wait; with lastLoadTime 0 the
            // difference is huge and the signal goes at once.
            if (timePassed < MIN_DISPLAY_DELAY_MS) {
                delay(MIN_DISPLAY_DELAY_MS - timePassed)
            }
            // Wakes the receive in loadThumbnails; with no channel yet created nothing is sent.
            thumbnailChannel?.send(success)
        }
    }

    /**
     * Only the first subscribeOn, Schedulers.io(), decides where create runs, so loading blocks an
     * io thread and the result arrives on the main thread.
     */
    override fun loadImageObservable(fileInfo: FileInfo): Observable<FileInfo> {
        return Observable.create<FileInfo> { emitter ->
            loadInBackground(fileInfo, emitter)
        }.subscribeOn(Schedulers.io())
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Clearing the flag makes running loops break at their next check; cancelling the channel also
     * frees a job suspended in receive.
     */
    override fun cancelLoad() {
        preloadJob?.cancel()
        loading.set(false)
        loadJob?.cancel()
        thumbnailChannel?.cancel()
    }

    /**
     * Runs on the calling thread and blocks it through database work and any Glide download.
     */
    override fun loadImmediately(fileInfo: FileInfo): FileInfo {
        loading.set(true)
        loadImage(fileInfo)
        return fileInfo
    }

    override fun loadThumbnails(
        list: List<FileInfo>,
        loadCallback: (FileInfo?, Boolean) -> Unit
    ) {
        // Cancels any earlier sequence so only this list feeds the new channel.
        cancelLoad()

        thumbnailChannel = Channel(Channel.CONFLATED)
        loadJob = CoroutineScope(Dispatchers.Default).launch {
            loading.set(true)
            for (item in list) {
                // Compared with equals, so any item equal to the final element counts as last.
                val isLast = item == list.last()
                val path = item.thumbnailPath
                // Items that already have a thumbnail are skipped with no callback; once stopped,
                // the current item's path is cleared and the loop ends.
                if (path != null && path.isNotEmpty() || loading.get().not()) {
                    if (loading.get().not()) {
                        Log.e(TAG, "loadThumbnail 2: 中断操作[${item.thumbnailPath}]")
                        item.thumbnailPath = null
                        break
                    }
                    continue
                }
                loadImage(item)

                if (loading.get()) {
                    // loadImage produced no path; only the last such item gets a callback, with
                    // true, and the others are skipped silently.
                    if (item.thumbnailPath == null || item.thumbnailPath!!.isEmpty()) {
                        if (loading.get().not()) {
                            Log.e(TAG, "loadThumbnail 1: 中断操作[${item.thumbnailPath}]")
                            item.thumbnailPath = null
                            break
                        }
                        if (isLast) {
                            withContext(Dispatchers.Main) {
                                loadCallback(item, true)
                            }
                        }
                        continue
                    }
                    // false means the list is not finished yet; the callback sees the item with
                    // its new thumbnailPath.
                    withContext(Dispatchers.Main) {
                        loadCallback(item, false)
                    }
                    // No wait after the final item, and lastLoadTime 0 lets any following notify
                    // send at once.
                    if (isLast) {
                        lastLoadTime = 0
                        continue
                    }
                    lastLoadTime = System.currentTimeMillis()
                    // Suspends until notifyImageLoadResult signals, so one thumbnail is delivered
                    // per acknowledgement.
                    thumbnailChannel?.receive()
                } else {
                    Log.e(TAG, "loadThumbnail 1: 中断操作[${item.thumbnailPath}]")
                    item.thumbnailPath = null
                    break
                }

            }
            // The final callback with null and true marks the end, after a break as well.
            loading.set(false)
            Log.d(TAG, "图片加载完成")
            withContext(Dispatchers.Main) {
                loadCallback(null, true)
            }
        }
    }

    /**
     * Errors that escape loadImage, such as those from the thumbnail record lookup, go to onError
     * unless the subscriber has already disposed.
     */
    private fun loadInBackground(fileInfo: FileInfo, emitter: ObservableEmitter<FileInfo>) {
        try {
            loading.set(true)
            loadImage(fileInfo)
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

    private fun applyLocalThumbnail(item: FileInfo) {
        // Videos (mediaType 1) get a frame taken from the file; other types use the local file
        // itself.
        item.thumbnailPath =
            if (item.mediaType == 1) createVideoThumbnail(item) else item.localPath
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    private fun downloadThumbnail(item: FileInfo, thumbnailUrl: String) {
        try {
            val future = Glide.with(getContext()!!)
                .load(thumbnailUrl)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .submit()
            future.get()
            item.thumbnailPath = thumbnailUrl
            saveThumbnailRecord(item)
        } catch (e: Exception) {
            Log.e(TAG, "loadImage: 加载失败")
            throw e
        }
    }

    private fun createVideoThumbnail(item: FileInfo): String? {
        val context = getContext() ?: return null
        var result: String? = null
        val dirFile = File(context.cacheDir.absolutePath, "video_thumbnail_manager")
        // For example "clip.mp4" becomes "clip.jpg"; a name with no dot gives index 0, so "video"
        // becomes "jpg".
        val newName = item.name!!.replaceRange(item.name!!.lastIndexOf(".") + 1, item.name!!.length, "jpg").toString()
        val exist = FileCopier.isFileExists(dirFile.absolutePath + File.separator + newName)
        // An existing cached frame is reused without decoding the video.
        if (exist) {
            result = dirFile.absolutePath + File.separator + newName
        } else {
            val mmr = YqMediaMetadataRetriever()
            try {
                // Files with no local copy are read from dataSource.
                if (item.localPath.isNullOrEmpty()) {
                    mmr.setDataSource(item.dataSource)
                } else {
                    mmr.setDataSource(item.localPath)
                }
                val metadata = mmr.getMetadata()
                // Missing metadata defaults to 640x360; if either side reaches the cap, both are
                // set to 854x480, so 1920x1080 gives 854x480 and 640x360 stays.
                var width = metadata?.getInt("video_width") ?: 640
                var height = metadata?.getInt("video_height") ?: 360
                if (width >= 854 || height >= 480) {
                    width = 854
                    height = 480
                }
                val bm = mmr.getScaledFrameAtTime(-1, 2, width, height)
                // If loading stopped during decoding, result stays null.
                if (loading.get()) {
                    if (bm != null) {
                        result = FileCopier.saveBitmap(bm, newName)
                        bm.recycle()
                        // When saving fails or no frame is returned, the video's own local path is
                        // used.
                        if (result == null) {
                            result = item.localPath
                        }
                    } else {
                        result = item.localPath
                    }
                }
            } catch (ex: Exception) {
                Log.e(TAG, "Failed to create thumbnail " + item.localPath, ex)
                result = item.localPath
            } finally {
                mmr.release()
            }
        }
        return result
    }

    private fun saveThumbnailRecord(item: FileInfo) {
        // Only files whose source is "phone" get a row in the thumbnail table.
        if ("phone" == item.source) {
            val thumbnailInfo = FileThumbnailInfo(
                item.id, item.name!!, item.thumbnailPath,
                item.folderPath, item.mediaType
            )
            getThumbnailDaoInstance().insert(thumbnailInfo)
        }
    }

    private fun resolveThumbnailPath(item: FileInfo): String? {
        // With no dataSource the file is local: a stored record wins, otherwise a video frame or
        // the local path; other files get their absolutePath with a fixed query appended.
        if (item.dataSource == null) {
            val thumbnailInfo = getThumbnailDaoInstance().findById(item.id)
            if (thumbnailInfo == null) {
                Log.d(TAG, "本地文件未找到缩略图缓存")
                if (item.mediaType == 1) {
                    return createVideoThumbnail(item)
                }
                return item.localPath
            }
            return thumbnailInfo.path
        }
        return item.absolutePath + "?custom=1&cmd=4001"
    }

    private fun getContext(): android.content.Context? = contextRef.get()

    private fun getFileDaoInstance(): FileInfoDao = fileDao.value

    private fun getThumbnailDaoInstance(): FileThumbnailDao = thumbnailDao.value

    private fun sourceTypeOf(parentFolderId: Long): String {
        // Parent folders listed in SOURCE_DEVICE_FOLDER count as "device"; all others count as
        // "phone".
        return if (FileSelectorImpl.SOURCE_DEVICE_FOLDER.contains(parentFolderId)) "device" else "phone"
    }

    private fun loadImage(itemFileInfo: FileInfo) {
        // A file that already has a thumbnail is left untouched, so repeated calls cost nothing.
        if (itemFileInfo.thumbnailPath != null && itemFileInfo.thumbnailPath!!.isNotEmpty()) {
            return
        }
        val thumbnailUrl = resolveThumbnailPath(itemFileInfo)
        if (loading.get() && thumbnailUrl != null) {
            try {
                // 路径中含有本应用包名即视为本地缓存文件
                if (thumbnailUrl.contains(getContext()!!.packageName)) {
                    // A stored path whose file has disappeared is rebuilt instead of being used.
                    if (!File(thumbnailUrl).isFile) {
                        Log.d(TAG, "preload: create local thumbnail.")
                        applyLocalThumbnail(itemFileInfo)
                    } else {
                        itemFileInfo.thumbnailPath = thumbnailUrl
                        saveThumbnailRecord(itemFileInfo)
                    }
                } else {
                    downloadThumbnail(itemFileInfo, thumbnailUrl)
                }
                // Stores the result for both branches; after a rebuild the path may be null if no
                // frame or local path was found.
                getFileDaoInstance().updateThumbnail(itemFileInfo.id, itemFileInfo.thumbnailPath)
            } catch (e: Exception) {
                Log.e(TAG, "loadImage: 加载失败", e)
            }
        } else {
            Log.d(TAG, "loadImage: 用户取消")
            // Stopped or unresolved: the cleared path tells callers that no thumbnail was loaded.
            itemFileInfo.thumbnailPath = null
        }
    }
}
