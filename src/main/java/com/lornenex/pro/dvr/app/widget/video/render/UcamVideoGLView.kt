/*
 * A GLSurfaceView with a GLES 2 context that hosts a VideoGLViewRender, sizes itself to a stored
 * video aspect ratio and relays renderer events. addGLView builds it in a fixed order: it clears
 * the container, sets the video-params listener and the surface listener, calls initRender to
 * attach the renderer, and then adds the view to the parent. The view registers itself as the
 * renderer's GLSurfaceListener, so surface-availability events pass through onSurfaceAvailable to
 * the stored IGSYSurfaceListener. Mirror, FPS, screenshot and play-state calls go straight to the
 * renderer. setAspectRatio stores the dimensions that onMeasure uses to fit the view inside the
 * space its parent offers.
 */
package com.lornenex.pro.dvr.app.widget.video.render

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import com.shuyu.gsyvideoplayer.utils.MeasureHelper.MeasureFormVideoParamsListener
import com.lornenex.pro.dvr.app.widget.video.listener.OnFpsChangeListener
import com.shuyu.gsyvideoplayer.render.view.listener.GLSurfaceListener
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener
import kotlin.jvm.JvmStatic

/**
 * 支持镜像的视频渲染视图
 */
class UcamVideoGLView : GLSurfaceView, GLSurfaceListener, IViofoRenderView,
    MeasureFormVideoParamsListener {

    private var mVideoParamsListener: MeasureFormVideoParamsListener? = null

    /**
     * Created in init(), which both constructors call, so it exists before any other member runs.
     */
    private lateinit var mVideoGLViewRender: VideoGLViewRender

    private var mGLSurfaceListener: GLSurfaceListener? = null

    /**
     * Cached here so isMirror() can answer without asking the renderer.
     */
    private var mIsMirror = false

    private var mSurfaceListener: IGSYSurfaceListener? = null

    /**
     * Set only by setAspectRatio. While either value is 0, onMeasure keeps the parent's sizes
     * unchanged.
     */
    private var mVideoWidth = 0
    private var mVideoHeight = 0

    constructor(context: Context) : super(context) {
        init()
    }

    private fun init() {
        // GLSurfaceView needs the client version set before setRenderer, which initRender calls
        // later.
        setEGLContextClientVersion(2)
        mVideoGLViewRender = VideoGLViewRender(context)
        mVideoGLViewRender.setSurfaceView(this)
    }

    override fun setVideoParamsListener(listener: MeasureFormVideoParamsListener) {
        mVideoParamsListener = listener
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    fun setOnSurfaceListener(surfaceListener: GLSurfaceListener) {
        mGLSurfaceListener = surfaceListener
        if (mVideoGLViewRender != null) {
            mVideoGLViewRender.setSurfaceListener(surfaceListener)
        }
    }

    /**
     * GLSurfaceView accepts setRenderer only once per view, and the call starts its GL thread.
     */
    fun initRender() {
        setRenderer(mVideoGLViewRender)
    }

    fun releaseAll() {
        if (mVideoGLViewRender != null) {
            mVideoGLViewRender.releaseAll()
        }
    }

    /**
     * Runs on every measure pass and sends the params listener's current decoded size to the
     * renderer. Without a listener the renderer gets 0 × 0.
     */
    private fun initRenderMeasure() {
        try {
            val currentWidth: Int = mVideoParamsListener?.currentVideoWidth ?: 0
            val currentHeight: Int = mVideoParamsListener?.currentVideoHeight ?: 0
            if (mVideoGLViewRender != null) {
                mVideoGLViewRender.setVideoSize(currentWidth, currentHeight)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The callback is registered before the capture is requested, so the renderer already has its
     * listener when the shot is taken.
     */
    override fun taskShotPic(gsyVideoShotSaveListener: ((Bitmap?) -> Unit)?) {
        if (mVideoGLViewRender != null) {
            mVideoGLViewRender.taskShotPic(gsyVideoShotSaveListener)
        }
        if (mVideoGLViewRender != null) {
            mVideoGLViewRender.takeShotPic()
        }
    }

    override fun setPlayState(videoState: Int) {
        if (mVideoGLViewRender != null) {
            mVideoGLViewRender.setPlayState(videoState)
        }
    }

    override fun setMirror(isMirror: Boolean) {
        // Forwards only on a change, so setting the same value twice never reaches the renderer.
        if (mIsMirror != isMirror) {
            mIsMirror = isMirror
            if (mVideoGLViewRender != null) {
                mVideoGLViewRender.setMirror(isMirror)
            }
        }
    }

    override fun isMirror(): Boolean = mIsMirror

    override fun setOnFpsChangeListener(listener: OnFpsChangeListener?) {
        if (mVideoGLViewRender != null) {
            mVideoGLViewRender.setOnFpsChangeListener(listener)
        }
    }

    override fun getRenderView(): View = this

    override fun setAspectRatio(
        videoWidth: Int,
        videoHeight: Int,
    ) {
        this.mVideoWidth = videoWidth
        this.mVideoHeight = videoHeight
        // requestLayout makes onMeasure run again with the new ratio.
        requestLayout()
    }

    /**
     * This view registers itself as the GL surface listener so it can pass onSurfaceAvailable on
     * to the given IGSYSurfaceListener.
     */
    override fun setISurfaceListener(surfaceListener: IGSYSurfaceListener) {
        setOnSurfaceListener(this)
        this.mSurfaceListener = surfaceListener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec)
        var heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec)
        initRenderMeasure()
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            // Fits the video inside the given box using integer math. Example: with a box of 1080
            // × 1920 and a video of 1920 × 1080, 1920 × 1920 / 1080 = 3413 > 1080, so the height
            // becomes 1080 × 1080 / 1920 = 607, giving 1080 × 607.
            if (widthSpecSize < heightSpecSize * mVideoWidth / mVideoHeight) {
                heightSpecSize = mVideoHeight * widthSpecSize / mVideoWidth
            } else {
                widthSpecSize = mVideoWidth * heightSpecSize / mVideoHeight
            }
        }
        // Only the spec sizes are used; the spec modes are not read.
        setMeasuredDimension(widthSpecSize, heightSpecSize)
    }

    override fun onRenderResume() {
        requestLayout()
        // GLSurfaceView's onResume and onPause resume and pause its GL thread.
        onResume()
    }

    override fun onRenderPause() {
        requestLayout()
        onPause()
    }

    override fun releaseRenderAll() {
        requestLayout()
        releaseAll()
    }

    override fun getISurfaceListener(): IGSYSurfaceListener? = mSurfaceListener

    /**
     * The view's laid-out size in pixels, not the video size.
     */
    override fun getSizeW(): Int = width

    override fun getSizeH(): Int = height

    /**
     * These pass the params listener's values through, or 0 when no listener is set.
     */
    override fun getVideoSarNum(): Int {
        return mVideoParamsListener?.videoSarNum ?: 0
    }

    override fun getVideoSarDen(): Int {
        return mVideoParamsListener?.videoSarDen ?: 0
    }

    override fun getCurrentVideoWidth(): Int {
        return mVideoParamsListener?.currentVideoWidth ?: 0
    }

    override fun getCurrentVideoHeight(): Int {
        return mVideoParamsListener?.currentVideoHeight ?: 0
    }

    /**
     * The renderer calls this through the GLSurfaceListener registered in setISurfaceListener.
     */
    override fun onSurfaceAvailable(surface: Surface?) {
        mSurfaceListener?.onSurfaceAvailable(surface)
    }

    companion object {

        @JvmStatic
        fun addGLView(
            context: Context,
            textureViewContainer: ViewGroup?,
            videoParamsListener: MeasureFormVideoParamsListener,
            gsySurfaceListener: IGSYSurfaceListener,
        ): UcamVideoGLView {
            // Clears the container first so that, once added, the new view is its only child.
            if ((textureViewContainer?.childCount ?: 0) > 0) {
                textureViewContainer?.removeAllViews()
            }
            val videoGLView = UcamVideoGLView(context)
            videoGLView.setVideoParamsListener(videoParamsListener)
            videoGLView.setISurfaceListener(gsySurfaceListener)
            videoGLView.initRender()

            UcamRenderView.addToParent(textureViewContainer, videoGLView)
            return videoGLView
        }

    }
}
