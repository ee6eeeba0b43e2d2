/*
 * Draws player video through a SurfaceTexture onto a GLSurfaceView. onSurfaceCreated builds the
 * PlanRenderer and a texture-backed SurfaceTexture, then hands the listener a Surface that wraps
 * it. Each decoded frame triggers onFrameAvailable, which raises mUpdateSurface under the object
 * lock. onDrawFrame runs on the GL thread: it latches the newest image and its transform, draws it
 * through PlanRenderer and serves a pending screenshot. releaseAll only works once a view is set,
 * because it queues teardown on that view's GL thread.
 */
package com.lornenex.pro.dvr.app.widget.video.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.GLES20
import android.util.Log
import android.view.Surface
import com.lornenex.pro.dvr.app.widget.video.listener.OnFpsChangeListener
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import app.util.GLUtils
import org.joml.Matrix4f

class VideoGLViewRender(
    private val context: Context,
) : VideoGLViewBaseRender() {

    companion object {
        private const val TAG = "VideoGLViewRender"
    }

    private var planRenderer: PlanRenderer? = null

    private var mSurface: SurfaceTexture? = null
    private var mPlayerSurface: Surface? = null
    private var mUpdateSurface = false
    private var mTakeShotPic = false
    private var mShotCallback: ((Bitmap?) -> Unit)? = null

    /**
     * Set only by releaseAll; once it is true, onDrawFrame draws nothing.
     */
    private var isReleased = false
    /**
     * Time of the last frame arrival or forced refresh, read by the freeze check in onDrawFrame.
     */
    private var lastDrawTime: Long = 0
    private var mPlayState = 0


    private var mFpsChangeListener: OnFpsChangeListener? = null

    // 计算fps
    private var mFrameCount = 0
    private var mLastTimestamp = 0L


    /**
     * Runs on the caller's thread and is ignored before onSurfaceCreated has created planRenderer.
     */
    fun setVideoSize(width: Int, height: Int) {
        planRenderer?.onVideoSize(width, height)
    }

    fun setOnFpsChangeListener(listener: OnFpsChangeListener?) {
        this.mFpsChangeListener = listener
    }

    fun setMirror(mirror: Boolean) {
        // Queued so that planRenderer receives the change on the GL thread, in order with drawing.
        mSurfaceView?.queueEvent {
            planRenderer?.setMirror(mirror)
        }
    }

    fun setPlayState(playState: Int) {
        this.mPlayState = playState
    }

    /**
     * Only raises a flag; the next onDrawFrame captures the frame and calls the callback stored by
     * taskShotPic on the GL thread.
     */
    fun takeShotPic() {
        mTakeShotPic = true
    }

    fun taskShotPic(shotCallback: ((Bitmap?) -> Unit)?) {
        mShotCallback = shotCallback
    }


    /**
     * Texture transform taken from the SurfaceTexture, refreshed on each latched frame and passed
     * to planRenderer on every draw.
     */
    private val stMatrix = FloatArray(16)

    private fun drawPlan() {
        GLES20.glViewport(0, 0, mScreenWidth, mScreenHeight)
        // An ortho projection over -1..1 on every axis leaves x and y unchanged, so the plane's
        // clip-space coordinates fill the viewport.
        val mvpMatrix =
            Matrix4f().ortho(-1.0f, 1.0f, -1.0f, 1.0f, -1.0f, 1.0f)
        planRenderer?.onDraw(mvpMatrix, stMatrix)
    }

    private fun initRenderers() {
        planRenderer = PlanRenderer(context)
        planRenderer?.onCreate()
    }

    /**
     * Releases any earlier SurfaceTexture and Surface first, because GLSurfaceView calls
     * onSurfaceCreated again when it recreates its EGL context.
     */
    private fun setupSurfaceTexture() {
        val mTextureID = GLUtils.getTexture()
        mSurface?.release()
        mPlayerSurface?.release()
        mSurface = SurfaceTexture(mTextureID)
        mSurface?.setOnFrameAvailableListener(this)
        val surface = Surface(mSurface)
        mPlayerSurface = surface
        sendSurfaceForPlayer(surface)
    }

    private fun statisticalFrameRate() {
        // Reports fps once every 120 frames; the first call only records the start time. Example:
        // 120 frames in 4000 ms gives 1000*120/4000 = 30.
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

    private fun takeBitmap(gl: GL10?) {
        if (mTakeShotPic) {
            mTakeShotPic = false
            // Uses the view's size, or 0 when no view is set; it runs after drawPlan so that the
            // frame just drawn is what gets read back.
            val bitmap = createBitmapFromGLSurface(mSurfaceView?.width ?: 0, mSurfaceView?.height ?: 0, gl)
            mShotCallback?.invoke(bitmap)
        }
    }

    override fun onDrawFrame(gl: GL10?) {
        if (!GLUtils.hasTexture()) return
        if (mSurface == null || isReleased) {
            return
        }

        // 画面定格
        if (!mUpdateSurface) {
            // If no new frame has been flagged for 800 ms while mPlayState is 2, this forces a
            // texture update and restarts the timer. Example: last frame at 1000 ms and a draw at
            // 1850 ms gives 850, which forces it. The first pass only starts the timer.
            if (lastDrawTime > 0) {
                val offsetTime: Long = System.currentTimeMillis() - lastDrawTime
                if (offsetTime >= 800 && mPlayState == 2) {
                    lastDrawTime = System.currentTimeMillis()
                    mUpdateSurface = true
                    Log.w(TAG, "长时间未刷新视频")
                }
            } else {
                lastDrawTime = System.currentTimeMillis()
            }
        }

        // updateTexImage must run on the thread that holds the GL context; the lock pairs with
        // onFrameAvailable, which may set the flag from another thread.
        synchronized(this) {
            if (mUpdateSurface) {
                mSurface?.updateTexImage()
                mSurface?.getTransformMatrix(stMatrix)
                mUpdateSurface = false
            }
        }

        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        drawPlan()

        takeBitmap(gl)
        // Blocks until every queued GL command, the readback included, has completed.
        GLES20.glFinish()
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
        lastDrawTime = System.currentTimeMillis()
        synchronized(this) {
            mUpdateSurface = true
        }
        statisticalFrameRate()
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        // Stored so that drawPlan resets the viewport to this size on every frame.
        mScreenWidth = width
        mScreenHeight = height
        planRenderer?.onSurfaceChanged(width, height)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        initRenderers()
        setupSurfaceTexture()
    }

    override fun releaseAll() {
        mSurfaceView?.queueEvent {
            try {
                // GL objects are deleted only while a context is current; the SurfaceTexture and
                // Surface are released either way, and any exception is printed rather than
                // thrown.
                if (EGL14.eglGetCurrentContext() != EGL14.EGL_NO_CONTEXT) {
                    GLUtils.deleteTexture()
                    planRenderer?.release()
                }
                mSurface?.release()
                mSurface = null
                mPlayerSurface?.release()
                mPlayerSurface = null
                isReleased = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
