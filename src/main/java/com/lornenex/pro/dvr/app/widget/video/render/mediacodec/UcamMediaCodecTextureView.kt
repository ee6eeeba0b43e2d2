/*
 * Shows decoder output directly in a TextureView and reports its Surface lifecycle to an
 * IGSYSurfaceListener. The first SurfaceTexture is kept, together with a Surface that wraps it.
 * Any later texture is swapped back to the kept one, so the listener keeps the same Surface across
 * detach and reattach. Each frame update counts toward an fps estimate, onMeasure fits the view to
 * the size given by setAspectRatio, mirroring flips scaleX, and screenshots copy the view with
 * getBitmap. Callbacks arrive only after setISurfaceListener registers the view as its own
 * SurfaceTextureListener.
 */
package com.lornenex.pro.dvr.app.widget.video.render.mediacodec

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import com.shuyu.gsyvideoplayer.utils.MeasureHelper
import com.lornenex.pro.dvr.app.widget.video.listener.OnFpsChangeListener
import com.lornenex.pro.dvr.app.widget.video.render.IViofoRenderView
import com.lornenex.pro.dvr.app.widget.video.render.UcamRenderView
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener

class UcamMediaCodecTextureView : TextureView, TextureView.SurfaceTextureListener,
    IViofoRenderView,
    MeasureHelper.MeasureFormVideoParamsListener {
    companion object {
        private const val TAG = "MediaCodecTexture"
        @JvmStatic
        fun addTextureView(
            context: Context, parentView: ViewGroup?,
            videoParamsListener: MeasureHelper.MeasureFormVideoParamsListener,
            surfaceListener: IGSYSurfaceListener
        ): UcamMediaCodecTextureView {
            var targetView: UcamMediaCodecTextureView
            // Any children already in the parent are removed before the new view is created, wired
            // to both listeners and added.
            if (parentView != null && parentView!!.getChildCount() > 0) {
                parentView!!.removeAllViews()
            }
            targetView = UcamMediaCodecTextureView(context)
            targetView.setISurfaceListener(surfaceListener)
            targetView.setVideoParamsListener(videoParamsListener)
            UcamRenderView.addToParent(parentView, targetView)
            return targetView
        }
    }

    private var mSurfaceListener: IGSYSurfaceListener? = null
    private var mVideoParamsListener: MeasureHelper.MeasureFormVideoParamsListener? = null
    private var mSaveTexture: SurfaceTexture? = null
    private var mSurface: Surface? = null
    private var mVideoWidth = 0
    private var mVideoHeight = 0
    private var mFpsChangeListener: OnFpsChangeListener? = null
    private var mFrameCount = 0
    private var mLastTimestamp: Long = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {}

    private fun statisticalFrameRate() {
        if (mFrameCount % 120 == 0) {
            val currentTimeMillis = System.currentTimeMillis()
            if (mLastTimestamp > 0) {
                val fps = 1000f * mFrameCount / (currentTimeMillis - mLastTimestamp)
                Log.d(TAG, "fps: $fps")
                mFpsChangeListener?.onFpsChanged(fps)
            }
            mFrameCount = 0
            mLastTimestamp = currentTimeMillis
        }
        mFrameCount++
    }

    /**
     * Only stores the size; it takes effect at the next measure pass.
     */
    override fun setAspectRatio(width: Int, height: Int) {
        mVideoWidth = width
        mVideoHeight = height
    }

    override fun getRenderView(): View {
        return this
    }

    override fun setISurfaceListener(surfaceListener: IGSYSurfaceListener) {
        // Registers this view for its own texture callbacks, so no surface events reach the
        // listener before this call.
        this.surfaceTextureListener = this
        mSurfaceListener = surfaceListener
    }

    override fun onSurfaceTextureAvailable(
        surfaceTexture: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        // The first texture is kept and wrapped once. When a new one arrives, for example after
        // the view is reattached, setSurfaceTexture puts the kept texture back and the same
        // mSurface is reported again.
        if (mSaveTexture == null) {
            mSaveTexture = surfaceTexture
            mSurface = Surface(surfaceTexture)
            mSurfaceListener?.onSurfaceAvailable(mSurface)
        } else {
            setSurfaceTexture(mSaveTexture!!)
            mSurfaceListener?.onSurfaceAvailable(mSurface)
        }
    }

    override fun onSurfaceTextureSizeChanged(
        surfaceTexture: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        if (mSurfaceListener != null) {
            mSurfaceListener?.onSurfaceSizeChanged(mSurface, width, height)
        }
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        if (mSurfaceListener != null) {
            mSurfaceListener?.onSurfaceDestroyed(mSurface)
        }
        // Returning false tells TextureView not to release the texture, which keeps mSaveTexture
        // alive for reuse; it returns true only after releaseRenderAll has cleared it.
        return mSaveTexture == null
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        if (mSurfaceListener != null) {
            // Forwards each update and counts it as a frame; fps is reported every 120 updates as
            // 1000 * frames / elapsed ms.
            mSurfaceListener?.onSurfaceUpdated(mSurface)
        }
        statisticalFrameRate()
    }

    /**
     * Nothing to do on resume or pause; setPlayState is ignored in the same way.
     */
    override fun onRenderResume() {
    }

    override fun onRenderPause() {
    }

    override fun releaseRenderAll() {
        mSurface?.release()
        mSurface = null
        // A texture still attached to this view is released by TextureView when it is destroyed.
        if (mSaveTexture != null && mSaveTexture !== surfaceTexture) {
            mSaveTexture?.release()
        }
        // Once the kept texture is cleared, a later onSurfaceTextureDestroyed returns true and
        // lets TextureView release its texture.
        mSaveTexture = null
    }
    override fun getSizeW(): Int {
        return width
    }

    override fun getSizeH(): Int {
        return height
    }

    override fun isMirror(): Boolean {
        // Mirroring is a horizontal flip of the whole view through scaleX about its pivot.
        return scaleX == -1f
    }

    override fun setMirror(mirror: Boolean) {
        scaleX = if (mirror) -1f else 1f
    }

    override fun getCurrentVideoWidth(): Int {
        // Video parameters come from the listener; each of these getters returns 0 when no
        // listener is set.
        return if (mVideoParamsListener != null) mVideoParamsListener!!.getCurrentVideoWidth() else 0
    }

    override fun getCurrentVideoHeight(): Int {
        return if (mVideoParamsListener != null) mVideoParamsListener!!.getCurrentVideoHeight() else 0
    }

    override fun getVideoSarNum(): Int {
        return if (mVideoParamsListener != null) mVideoParamsListener!!.getVideoSarNum() else 0
    }

    override fun getVideoSarDen(): Int {
        return if (mVideoParamsListener != null) mVideoParamsListener!!.getVideoSarDen() else 0
    }

    override fun setVideoParamsListener(listener: MeasureHelper.MeasureFormVideoParamsListener) {
        mVideoParamsListener = listener
    }

    override fun setOnFpsChangeListener(listener: OnFpsChangeListener?) {
        mFpsChangeListener = listener
    }

    override fun setPlayState(playState: Int) {}
    override fun getISurfaceListener(): IGSYSurfaceListener? {
        return mSurfaceListener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Fits the video's aspect ratio inside the offered size using integer math and ignores the
        // measure modes. Example: 1080x1080 offered for 1920x1080 video gives 1080 <
        // 1080*1920/1080 = 1920, so the result is 1080 by 1080*1080/1920 = 607.
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            if (width < height * mVideoWidth / mVideoHeight) {
                setMeasuredDimension(width, width * mVideoHeight / mVideoWidth)
            } else {
                setMeasuredDimension(height * mVideoWidth / mVideoHeight, height)
            }
        } else {
            // Without a video size, the offered size is used as it is.
            setMeasuredDimension(width, height)
        }
    }

    override fun taskShotPic(shotCallback: ((Bitmap?) -> Unit)?) {
        // Allocates a bitmap at the view's current size and lets getBitmap copy the view's content
        // into it. The callback runs synchronously and gets null when the view has no size yet.
        val bitmap: Bitmap?
        if (sizeW > 0 && sizeH > 0) {
            bitmap = Bitmap.createBitmap(sizeW, sizeH, Bitmap.Config.ARGB_8888)
            shotCallback?.invoke(getBitmap(bitmap))
        } else {
            shotCallback?.invoke(null)
        }
    }
}
