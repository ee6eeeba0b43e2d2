/*
 * Loads a media file's thumbnail into the container's thumbnail view with Glide and lets another
 * thread block until that load reports back. loadThumbnail uses a known thumbnail path directly;
 * otherwise getThumbnailPath resolves one on an IO coroutine and hands it to loadImage on the main
 * thread. Glide's listener records the outcome in mImageLoadResult and wakes awaitLoadThumbnail
 * through a lock and condition. cancelThumbnailLoad clears pending requests and resets both state
 * fields. A separate pause cover image can also be shown from a bitmap.
 */
package com.lornenex.pro.dvr.app.widget.video.container

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.pro.dvr.app.mvp.file.model.ImageLoaderImpl
import com.lornenex.pro.dvr.app.widget.video.BaseMediaControl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class ImageLoadManager(
    private val parentView: BaseMediaControl,
    private val viewContainer: MediaViewContainer?
) {

    companion object {
        private const val TAG = "ImageLoadManager"
        /**
         * These values are used both by the path-lookup state and by the Glide result field.
         */
        private const val IMAGE_LOAD_STATE_NONE = 0
        private const val IMAGE_LOAD_STATE_LOADING = 1
        private const val IMAGE_LOAD_STATE_SUCCESS = 2
        private const val IMAGE_LOAD_STATE_FAIL = 3
    }

    private var mImagePathJob: Job? = null
    /**
     * Path-lookup state: set to LOADING by getThumbnailPath and back to NONE by loadImage or
     * cancelThumbnailLoad.
     */
    private var mImageLoadState = 0

    /**
     * Pending Glide targets keyed by image path, so cancelThumbnailLoad can clear their requests;
     * either listener callback empties the map.
     */
    internal val mGlideTarget = mutableMapOf<String, Target<Drawable>?>()
    internal var mImageLoadResult = IMAGE_LOAD_STATE_NONE
    private val mImgLoadLock = ReentrantLock()
    private val mImgCondition = mImgLoadLock.newCondition()
    /**
     * Guarded by mImgLoadLock; set by signalLoadThumbnailResult and reset to false by the waiter
     * or by loadThumbnail.
     */
    private var mImgLoadSuccess = false


    @Synchronized
    private fun getThumbnailPath(info: FileInfo?) {
        // While a lookup is in flight, further calls are ignored.
        if (mImageLoadState == IMAGE_LOAD_STATE_LOADING || mImageLoadState == IMAGE_LOAD_STATE_SUCCESS) {
            return
        }
        // The state is set before the null check, so a null info leaves it at LOADING and later
        // calls return early until it is reset.
        mImageLoadState = IMAGE_LOAD_STATE_LOADING
        if (info == null) {
            return
        }

        mImagePathJob = CoroutineScope(Dispatchers.IO).launch {
            // The resolving call runs on the IO dispatcher; only the Glide call is moved to Main.
            val resolveFile = ImageLoaderImpl.obtain(parentView.context).loadImmediately(info)
            withContext(Dispatchers.Main) {
                loadImage(resolveFile.thumbnailPath)
            }
        }
    }


    internal fun loadImage(fileName: String?) {
        // Resetting to NONE reopens getThumbnailPath. It also lets a waiter in awaitLoadThumbnail
        // stop after its next timed wake-up, even when no Glide callback follows.
        mImageLoadState = IMAGE_LOAD_STATE_NONE
        if (fileName.isNullOrEmpty()) {
            Log.e(TAG, "loadImage: 未找到图片路径信息")
            return
        }
        viewContainer?.showThumbnail()
        Log.d(TAG, "loadImage: $fileName")
        // Posting to the view queues the Glide request on the view's UI thread.
        viewContainer?.thumbnailImageView?.post {
            val thumbnailImageView = viewContainer?.thumbnailImageView
            if (thumbnailImageView != null) {
                mGlideTarget[fileName] = Glide.with(parentView)
                    .load(fileName)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            mGlideTarget.clear()
                            mImageLoadResult = IMAGE_LOAD_STATE_FAIL
                            signalLoadThumbnailResult()
                            // Returning false lets Glide still handle the result on the target
                            // itself.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            mGlideTarget.clear()
                            mImageLoadResult = IMAGE_LOAD_STATE_SUCCESS
                            signalLoadThumbnailResult()
                            return false
                        }

                    }).into(thumbnailImageView)

            }


        }
    }

    internal fun signalLoadThumbnailResult() {
        mImgLoadLock.withLock {
            mImgLoadSuccess = true
            mImgCondition.signal()
        }
    }

    fun awaitLoadThumbnail() {
        mImgLoadLock.lock()
        try {
            // Worked case: a path is already known, so loadImage sets the state to NONE at once.
            // If Glide does not signal within 1 second, the wait times out, the state is seen as
            // NONE, and the loop ends.
            while (!mImgLoadSuccess) {
                try {
                    mImgCondition.await(1, TimeUnit.SECONDS)
                    if (mImageLoadState == IMAGE_LOAD_STATE_NONE) {
                        mImgLoadSuccess = true
                    }
                    Log.i(TAG, "图片加载超时")
                } catch (e: InterruptedException) {
                    Log.i(TAG, "图片加载超时")
                    return
                }
            }
        } catch (ignore: Exception) {
        } finally {
            mImgLoadLock.unlock()
            // Clearing the flag here means each await needs a fresh signal, or a fresh NONE check.
            mImgLoadSuccess = false
        }

    }

    fun cancelThumbnailLoad() {
        mGlideTarget.entries.forEach {
            // Each stored target's request is cleared so no listener fires after cancellation.
            it.value?.request?.clear()
        }
        mGlideTarget.clear()
        mImagePathJob?.cancel()
        mImageLoadState = IMAGE_LOAD_STATE_NONE
        mImageLoadResult = IMAGE_LOAD_STATE_NONE
        val activity = parentView.context as? Activity
        // The shared loader is cancelled only while the host Activity is still alive.
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        ImageLoaderImpl.obtain(parentView.context).cancelLoad()

    }

    fun hidePauseCover() {
        viewContainer?.setViewShowState(viewContainer.getPauseCoverImageView(), View.GONE)
    }

    @SuppressLint("CheckResult")
    @Synchronized
    fun loadThumbnail(info: FileInfo?) {
        if (info == null) {
            return
        }
        // This is a hard cast, so the context must be an Activity or a ClassCastException is
        // thrown.
        val activity = parentView.context as Activity
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        // Clearing the flag before starting keeps a signal from an earlier load from satisfying
        // the next await.
        mImgLoadSuccess = false
        val thumbnailPath = info.thumbnailPath
        if (thumbnailPath.isNullOrEmpty()) {
            getThumbnailPath(info)
        } else {
            loadImage(thumbnailPath)
        }

    }

    fun showPauseCover(bitmap: Bitmap?) {
        if (bitmap != null) {
            val pauseCoverImageView = viewContainer?.getPauseCoverImageView()
            if (pauseCoverImageView != null) {
                viewContainer?.setViewShowState(pauseCoverImageView, View.VISIBLE)
                Glide.with(pauseCoverImageView)
                    .asBitmap()
                    .load(bitmap)
                    .apply(RequestOptions().override(Int.MIN_VALUE).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(pauseCoverImageView)
            }

        }

    }
}
