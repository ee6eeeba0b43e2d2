/*
 * A FrameLayout that hosts a live-stream UcamPlayer, shows a loading spinner and an error button,
 * and turns vertical drags on the video area into window-brightness changes. start() first tears
 * down any previous player through stop(), then builds a new one from dataSource and the stored
 * options and registers this view for its callbacks. Each callback updates mPlayState and is
 * forwarded to the matching public listener. Errors and timeouts share one counter and become
 * delayed handler messages: RETRY only notifies timeoutListener, while reaching MAX_RETRY posts
 * TIME_OUT, which stops playback and shows the error button.
 */
package com.lornenex.app.lib.player.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView

import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.lornenex.app.lib.player.PlayerResources
import com.lornenex.app.lib.player.live.IUcamMediaPlayer.OnErrorListener
import com.lornenex.app.lib.player.live.IUcamMediaPlayer.OnPlayCompleteListener
import com.lornenex.app.lib.player.live.IUcamMediaPlayer.OnPlayingListener
import com.lornenex.app.lib.player.live.IUcamMediaPlayer.OnPreparingListener
import com.lornenex.app.lib.player.live.IUcamMediaPlayer.OnTimeoutListener
import com.lornenex.app.lib.player.live.UcamPlayer

import java.lang.ref.WeakReference

import kotlin.math.abs

import app.res2.Res

class YQLiveVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), OnPreparingListener, OnPlayCompleteListener,
    OnPlayingListener, OnErrorListener, View.OnClickListener, View.OnTouchListener,
    OnTimeoutListener {

    /**
     * onError and onTimeout both increment mTimeoutCount, so this limit counts both kinds of
     * failure together. The count is cleared by onPlaying, by resetListener, and when the limit is
     * reached.
     */
    private val MAX_RETRY = 5
    /**
     * Minimum vertical drag in pixels before a brightness step is applied.
     */
    private val mThreshold = 80
    private var mBrightnessData = -1f
    /**
     * Reference y for a drag. It is set on ACTION_DOWN and again after each applied step, so every
     * step needs another mThreshold pixels of movement.
     */
    private var mDownY = 0F
    /**
     * Holds one of the STATE_ constants. While it is STATE_NONE, onError and onTimeout return
     * without counting.
     */
    private var mPlayState = 0
    private var mScreenHeight = 0
    private var mScreenWidth = 0
    private var mTimeoutCount = 0

    private var mBrightnessParentView: LinearLayout? = null
    private var mLoadingView: ProgressBar? = null
    private var mProgressBarBrightness: ProgressBar? = null
    /**
     * Created lazily by getMyHandler and set back to null by resetListener, so the next failure
     * creates a new handler.
     */
    private var sHandler: InternalHandler? = null
    private var textureViewContainer: ViewGroup? = null
    private var mUcamPlayer: UcamPlayer? = null

    /**
     * Copied into each new player only inside createPlayer, so changes take effect at the next
     * start().
     */
    private val mUcamPlayerOption: MutableMap<String, String> = mutableMapOf()

    var btnPlayError: AppCompatImageView? = null
    /**
     * createPlayer throws when this is null, so it must be set before start().
     */
    var dataSource: String? = null
    var brightness = true

    var playingListener: OnPlayingListener? = null
    var playCompleteListener: OnPlayCompleteListener? = null
    var preparingListener: OnPreparingListener? = null
    var errorListener: OnErrorListener? = null
    var timeoutListener: OnTimeoutListener? = null

    /**
     * This block comes after the property declarations, so the views it looks up are not
     * overwritten by those fields' null initializers.
     */
    init {
        init(context)
    }

    override fun onPreparing() {
        mPlayState = STATE_PREPARING
        preparingListener?.onPreparing()
    }

    override fun onPlayComplete() {
        mPlayState = 0
        playCompleteListener?.onPlayComplete()
    }

    override fun onPlaying() {
        mTimeoutCount = 0
        mPlayState = STATE_PLAYING
        playingListener?.onPlaying()
        // Each onPlaying attaches a fresh GL surface sized to the video and hands it to the
        // player. stop() is what removes it from the container.
        mUcamPlayer?.let { player: UcamPlayer ->
            val surfaceView = UCamGLSurfaceView(context)
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            params.gravity = Gravity.CENTER
            surfaceView.setVideoSize(player.videoWidth, player.videoHeight)
            textureViewContainer?.addView(surfaceView, params)
            player.ucamGLSurfaceView = surfaceView
        }
        hideLoading()
    }

    /**
     * After stop() the state is STATE_NONE, so errors from a player that was already torn down are
     * ignored here.
     */
    override fun onError(what: Int, extra: Int, msg: String?) {
        Log.e(TAG, "onError: var2[$what] var3[$extra] msg[$msg] count[$mTimeoutCount]")
        val message = Message()
        if (mPlayState == STATE_NONE) {
            return
        }
        errorListener?.onError(what, extra, msg)
        // As in onTimeout, the count restarts once TIME_OUT is posted, so a later round of errors
        // reaches MAX_RETRY again.
        mTimeoutCount++
        mPlayState = STATE_ERROR
        // Trace: failures 1 to 4 each post RETRY after 2000 ms. The fifth resets the count to 0
        // and posts TIME_OUT after 200 ms.
        val delay = if (mTimeoutCount == MAX_RETRY) {
            mTimeoutCount = 0
            message.what = TIME_OUT
            200L
        } else {
            message.what = RETRY
            2000L
        }
        getMyHandler().sendMessageDelayed(message, delay)
    }

    /**
     * Uses the same counter and delays as onError, but it does not notify errorListener.
     */
    override fun onTimeout() {
        val message = Message()
        if (mPlayState == STATE_NONE) {
            return
        }
        Log.e(TAG, "onTimeout: count[$mTimeoutCount]")
        mTimeoutCount++
        mPlayState = STATE_ERROR
        val delay = if (mTimeoutCount == MAX_RETRY) {
            mTimeoutCount = 0
            message.what = TIME_OUT
            200L
        } else {
            message.what = RETRY
            2000L
        }
        getMyHandler().sendMessageDelayed(message, delay)
    }

    /**
     * Reads 0 until onPlaying has attached a surface, and again after stop().
     */
    val surfaceHeight: Int
        get() = mUcamPlayer?.ucamGLSurfaceView?.height ?: 0

    val surfaceWidth: Int
        get() = mUcamPlayer?.ucamGLSurfaceView?.width ?: 0

    /**
     * Only onPlaying sets STATE_PLAYING. Any error, timeout, completion or stop() clears it.
     */
    val isPlaying: Boolean
        get() = mPlayState == STATE_PLAYING

    /**
     * Every stored option is passed with 1 as the first argument, and this view is registered for
     * all five player callbacks.
     */
    private fun createPlayer(): UcamPlayer {
        return UcamPlayer(context).apply {
            setDataSource(this@YQLiveVideoView.dataSource ?: throw NullPointerException("url must be not null,use setDatasource(url)."))
            for ((key, value) in mUcamPlayerOption) {
                setOption(1, key, value)
            }
            setOnPreparingListener(this@YQLiveVideoView)
            setOnPlayCompleteListener(this@YQLiveVideoView)
            setOnPlayingListener(this@YQLiveVideoView)
            setOnErrorListener(this@YQLiveVideoView)
            setOnTimeoutListener(this@YQLiveVideoView)
        }
    }

    private fun dismissBrightnessDialog() {
        if (mBrightnessParentView?.visibility == View.VISIBLE) {
            mBrightnessParentView?.visibility = View.GONE
        }
    }

    private fun getActivityContext(): Context? {
        return CommonUtil.getActivityContext(context)
    }

    /**
     * The handler binds to the looper of the calling thread. If the first call comes from a thread
     * without a looper, Looper.myLooper() is null and the !! throws.
     */
    private fun getMyHandler(): Handler {
        synchronized(YQLiveVideoView::class.java) {
            if (sHandler == null) {
                sHandler = InternalHandler(this)
            }
            return sHandler!!
        }
    }

    /**
     * Screen size is captured here and refreshed in onConfigurationChanged. Touch handling is
     * wired only to the surface container.
     */
    private fun init(context: Context) {
        View.inflate(context, PlayerResources.Layout.live_video_layout, this)
        textureViewContainer = findViewById(PlayerResources.Id.surface_container)
        mLoadingView = findViewById(PlayerResources.Id.video_progress)
        btnPlayError = findViewById(PlayerResources.Id.btn_play_error)
        mBrightnessParentView = findViewById(PlayerResources.Id.app_video_brightness_box)
        mProgressBarBrightness = findViewById(PlayerResources.Id.brightness_progressBar)
        mScreenWidth = context.resources.displayMetrics.widthPixels
        mScreenHeight = context.resources.displayMetrics.heightPixels
        textureViewContainer?.setOnClickListener(this)
        textureViewContainer?.setOnTouchListener(this)
    }

    /**
     * f is the signed fraction of the screen dragged. Example: brightness 0.5 and a 240 px upward
     * drag on a 2400 px screen give f = 0.1, so brightness becomes 0.6.
     */
    private fun onBrightnessSlide(f: Float) {
        // The Activity is looked up through any wrapping context; with none, this cast throws.
        mBrightnessData = (getActivityContext() as Activity).window.attributes.screenBrightness
        // A value of zero or below (such as the -1 that means "no override") is treated as a
        // mid-level starting point of 0.5.
        if (mBrightnessData <= 0.00f) {
            mBrightnessData = 0.50f
        } else if (mBrightnessData < 0.01f) {
            mBrightnessData = 0.01f
        }
        (getActivityContext() as Activity).window.attributes.apply {
            screenBrightness = mBrightnessData + f
            if (screenBrightness > 1.0f) {
                screenBrightness = 1.0f
            } else if (screenBrightness < 0.01f) {
                screenBrightness = 0.01f
            }
            // The result is clamped to 0.01..1 before it is shown. Writing the attributes back to
            // the window is what applies the change.
            showBrightnessDialog(screenBrightness)
            (getActivityContext() as Activity).window.attributes = this
        }
    }

    private fun onVideoTimeoutListener() {
        timeoutListener?.onTimeout()
    }

    private fun showBrightnessDialog(f: Float) {
        if (mBrightnessParentView?.visibility == View.GONE) {
            mBrightnessParentView?.visibility = View.VISIBLE
        }
        // Brightness is scaled by 100 for the progress bar, so 0.6 shows as 60.
        mProgressBarBrightness?.progress = (100 * f).toInt()
    }

    private fun touchSurfaceDown(x: Float, y: Float) {
        mDownY = y
    }

    /**
     * Landscape divides by the width and portrait by the height, so the fraction follows the axis
     * the user is dragging along.
     */
    private fun touchSurfaceMove(deltaY: Float, y: Float) {
        val screenSize = if (getActivityContext() != null) {
            if (CommonUtil.getCurrentScreenLand((getActivityContext() as Activity))) {
                mScreenWidth
            } else {
                mScreenHeight
            }
        } else 0
        // Example: moving from y=1000 to y=900 gives deltaY = -100. Its size exceeds 80, and the
        // negated value is positive, so brightness rises.
        if (brightness && abs(deltaY) > mThreshold) {
            onBrightnessSlide(-deltaY / screenSize)
            mDownY = y
        }
    }

    private fun touchSurfaceUp() {
        dismissBrightnessDialog()
    }

    fun hideLoading() {
        if (mLoadingView?.visibility == View.VISIBLE) {
            mLoadingView?.visibility = View.INVISIBLE
        }
    }

    /**
     * Re-reads the screen dimensions after rotation so the drag fraction uses the new size.
     */
    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
        mScreenWidth = context.resources.displayMetrics.widthPixels
        mScreenHeight = context.resources.displayMetrics.heightPixels
    }

    override fun onClick(view: View?) {}

    /**
     * Returns false, so the touch is not consumed and click handling still receives events. A null
     * event throws at the !!.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        val id = view?.id
        val x = event!!.x
        val y = event.y
        if (id == PlayerResources.Id.surface_container) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> touchSurfaceDown(x, y)
                MotionEvent.ACTION_UP -> touchSurfaceUp()
                MotionEvent.ACTION_MOVE -> touchSurfaceMove(y - mDownY, y)
            }
        }
        return false
    }

    /**
     * Clears the listeners, the handler reference and the player reference, but it does not stop
     * or release the player. stop() is the method that does that.
     */
    fun resetListener() {
        preparingListener = null
        playCompleteListener = null
        playingListener = null
        errorListener = null
        timeoutListener = null
        sHandler = null
        mTimeoutCount = 0
        mUcamPlayer = null
        dataSource = null
    }

    /**
     * Replaces the whole option map rather than merging into it.
     */
    fun setOption(option: Map<String, String>) {
        mUcamPlayerOption.clear()
        mUcamPlayerOption.putAll(option)
    }

    /**
     * The spinner is shown only if it was INVISIBLE, so a spinner set to GONE stays hidden.
     * hideLoading likewise changes it only from VISIBLE.
     */
    fun showLoading() {
        if (btnPlayError?.visibility == View.VISIBLE) {
            btnPlayError?.visibility = View.INVISIBLE
        }
        if (mLoadingView?.visibility == View.INVISIBLE) {
            mLoadingView?.visibility = View.VISIBLE
        }
    }

    /**
     * stop() runs first so only one player exists at a time. A null dataSource still throws after
     * that teardown.
     */
    fun start() {
        stop()
        mUcamPlayer = createPlayer()
        mUcamPlayer?.start()
    }

    /**
     * Detaching the listeners keeps the released player from calling back into this view. Messages
     * already posted to the handler stay queued and are still delivered.
     */
    fun stop() {
        mUcamPlayer?.apply {
            stop()
            release()
            setOnPreparingListener(null)
            setOnPlayCompleteListener(null)
            setOnPlayingListener(null)
            setOnErrorListener(null)
            setOnTimeoutListener(null)
            textureViewContainer?.removeView(ucamGLSurfaceView)
        }
        mUcamPlayer = null
        mPlayState = STATE_NONE
    }

    companion object {
        private const val TAG = "YQLiveVideoView"
        /**
         * These are message codes for the handler, not player states.
         */
        private const val RETRY = 5
        private const val TIME_OUT = 6
        private const val STATE_NONE = 0
        private const val STATE_PREPARING = 1
        private const val STATE_PREPARED = 2
        private const val STATE_PLAYING = 3
        private const val STATE_ERROR = 4

        /**
         * Holds the view weakly, so queued messages do not keep it alive; a message arriving after
         * the view is collected is dropped. On TIME_OUT the handler stops playback, hides the
         * spinner and shows the error button.
         */
        class InternalHandler(liveVideoView: YQLiveVideoView) : Handler(Looper.myLooper()!!) {
            private val mWeakReference: WeakReference<YQLiveVideoView> = WeakReference(liveVideoView)

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                mWeakReference.get()?.let { player ->
                    when (msg.what) {
                        RETRY -> player.onVideoTimeoutListener()
                        TIME_OUT -> {
                            player.stop()
                            player.hideLoading()
                            player.btnPlayError?.setImageResource(Res.Drawable2.video_click_error_selector)
                            player.btnPlayError?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }
}
