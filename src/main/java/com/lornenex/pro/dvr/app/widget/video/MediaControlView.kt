/*
 * Abstract video player view that connects touch, seek bar and button input to the shared video
 * manager and keeps the progress bar, time labels and a progress listener in step with playback. A
 * 10 ms self-reposting task calls setTextAndProgress while playing or paused; that call updates
 * the UI and also feeds checkPlayState, which restarts playback when the position stops moving.
 * Frame-rate reports from the render view go to onFpsChanged, which after repeated low readings
 * stops the player and posts a message to a main-looper handler. The handler rebuilds the player
 * with lighter decoding options and seeks back to the saved position. Every state change goes
 * through setStateAndUi, which starts or stops the timer and then calls the abstract changeUiTo
 * hooks that subclasses implement.
 */
package com.lornenex.pro.dvr.app.widget.video

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.Surface
import android.view.View
import android.widget.SeekBar
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.widget.video.listener.OnFpsChangeListener
import com.lornenex.pro.dvr.app.widget.video.listener.VideoProgressListener
import com.lornenex.pro.dvr.app.widget.video.render.UcamRenderView
import java.lang.ref.WeakReference

abstract class MediaControlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyle: Int = 0
) : BaseMediaControl(context, attrs, defStyleAttr, defStyle), ScaleGestureDetector.OnScaleGestureListener,
    OnFpsChangeListener {

    companion object {
        private const val TAG = "VideoRenderView"
        /**
         * Bundle keys shared by rePlayerManager, which writes them, and InternalHandler, which
         * reads them back.
         */
        private const val LOWEST_TAG = "lowest_tag"
        //当前播放位置
        private const val CURRENT_PLAY_POSITION = "current_play_position"
    }

    /**
     * Wall-clock time at which checkPlayState first saw the position stop advancing, or 0 when no
     * stall is being timed.
     */
    private var mPlayDurationErrorDuration = 0L
    /**
     * Last play position seen by checkPlayState; a new position compared against it tells whether
     * playback is still moving.
     */
    private var mRecordDuration = 0L

    /**
     * Gates the progress task's self-repost, so that a run already in progress when
     * cancelProgressTimer is called does not schedule itself again.
     */
    var mPostProgress = false

    //是否已切换到最低解码质量
    var mIsLowest = false

    //记录同一个状态的累计次数
    var mLowFpsCount = 0
    /**
     * Incremented on every player rebuild and read by initPlayerManager to pick gradually
     * different decoder options.
     */
    var mRetryPlayMangerCount = 0

    var mVideoProgressListener: VideoProgressListener? = null

    /** 是否在手动滑动SeekBar */
    var mHadSeekTouch = false

    /**
     * Runs every 10 ms while mPostProgress is true and refreshes progress only in the playing or
     * paused state; other states keep the loop alive without touching the UI.
     */
    private val mProgressTask by lazy {
        object : Runnable {
            override fun run() {
                if (mCurrentState == CURRENT_STATE_PLAYING
                    || mCurrentState == CURRENT_STATE_PAUSE
                ) {
                    this@MediaControlView.setTextAndProgress(0)
                }
                if (mPostProgress) {
                    this@MediaControlView.postDelayed(this, 10L)
                }
            }
        }
    }

    private val mGestureListener: GestureDetector.SimpleOnGestureListener = object : GestureDetector.SimpleOnGestureListener() {
        // Returning true for the down event lets the detector receive the rest of the gesture,
        // which it needs before it can report a confirmed single tap.
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onScroll(
            e1: MotionEvent?, e2: MotionEvent,
            distanceX: Float, distanceY: Float
        ): Boolean {
            // A scroll without a starting event is rejected instead of being passed to the base
            // listener.
            if (e1 == null) return false
            return super.onScroll(e1, e2, distanceX, distanceY)
        }

        override fun onFling(
            e1: MotionEvent?, e2: MotionEvent,
            velocityX: Float, velocityY: Float
        ): Boolean {
            return super.onFling(e1, e2, velocityX, velocityY)
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return super.onSingleTapUp(e)
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // The controls are toggled by a tap only in landscape; in portrait a single tap does
            // nothing here.
            if(getScreenIsLandscape()){
                onClickUiToggle()
            }
            return super.onSingleTapConfirmed(e)
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            return super.onDoubleTapEvent(e)
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            return super.onDoubleTap(e)
        }
    }
    var mGestureDetector: GestureDetector? = GestureDetector(context, mGestureListener)
    private var mScaleGestureDetector: ScaleGestureDetector? = ScaleGestureDetector(context, this)


    /**
     * Creates the render view inside the container, registers this view for its frame-rate reports
     * and resumes it at once.
     */
    override fun addTextureView() {
        mTextureView = UcamRenderView()
        mTextureView?.addView(context, mMediaViewContainer?.textureViewContainer, this, this)
        mTextureView?.setOnFpsChangeListener(this)
        mTextureView?.onResume()
    }

    override fun bindView() {
        super.bindView()
        resetProgressAndTime()
    }

    /**
     * Puts the bar, buffer bar and both time labels back to zero, for example after bindView
     * attaches the views.
     */
    fun resetProgressAndTime() {
        mMediaViewContainer?.progressBar?.progress = 0
        mMediaViewContainer?.progressBar?.secondaryProgress = 0
        mMediaViewContainer?.currentTime?.text = CommonUtil.stringForTime(0L)
        mMediaViewContainer?.totalTime?.text = CommonUtil.stringForTime(0L)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.start -> {
                clickStart()
            }
            R.id.fullscreen -> {
                //切换横竖屏
                changeScreen()
            }
        }
    }

    /**
     * Only touches on the surface container are handled; up and cancel call touchSurfaceUp, and
     * the result is whatever the gesture detector reports.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event == null) return false
        if (v?.id == R.id.surface_container) {
            val action = event.action
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchSurfaceUp()
            }
            // 画面区域的触摸交给手势检测处理
            mGestureDetector?.let { return it.onTouchEvent(event) }
        }
        return false
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        showDragProgressTextOnSeekBar(fromUser, progress)
    }

    /**
     * While the user drags, the progress timer and the auto-hide timer are stopped so that
     * periodic updates do not move the thumb under the finger.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        mHadSeekTouch = true
        cancelProgressTimer()
        cancelDismissControlViewTimer()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        try {
            // Converts the 0–100 bar position to milliseconds, for example 40 of a 150000 ms clip
            // gives 60000; any exception from the seek is only printed, and the timers restart
            // either way.
            val vpdg: Long = (seekBar.progress * getDuration() / 100)
            getVideoManager()?.seekTo(vpdg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mHadSeekTouch = false
        startProgressTimer()
        startDismissControlViewTimer()
    }

    /**
     * Runs on the UI thread through post; a percent of 0 and the normal or preparing states are
     * ignored, so an early zero report does not clear the buffer bar.
     */
    override fun onBufferingUpdate(percent: Int) {
        post {
            if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_PREPARING) {
                if (percent != 0) {
                    setTextAndProgress(percent)
                    mBufferPoint = percent
                }
            }
        }
    }


    fun setVideoProgressListener(progressListener: VideoProgressListener) {
        mVideoProgressListener = progressListener
    }

    /**
     * Stall detector: in the playing state with no seek drag, the first tick with an unchanged
     * position stores a timestamp and later ticks measure from it. Once 1500 ms pass without
     * movement the state is cleared and a retry starts, unless isRetryTaskRunning is already set.
     * Any other state clears only the timestamp.
     */
    private fun checkPlayState(progress: Long) {
        if (mCurrentState == CURRENT_STATE_PLAYING && !mHadSeekTouch) {
            if (mRecordDuration != progress) {
                mRecordDuration = progress
                mPlayDurationErrorDuration = 0L
            } else if (mPlayDurationErrorDuration == 0L) {
                mPlayDurationErrorDuration = System.currentTimeMillis()
            } else {
                val duration = System.currentTimeMillis() - mPlayDurationErrorDuration
                if (duration >= 1500) {
                    mRecordDuration = 0L
                    mPlayDurationErrorDuration = 0L
                    Log.e(TAG, "setTextAndProgress: 播放出现异常,重试")
                    if(!isRetryTaskRunning){
                        isRetryTaskRunning = true
                        // The timer is stopped before the retry so the stall check does not fire
                        // again during restart.
                        cancelProgressTimer()
                        startRetryPlay(false)
                    }
                }

            }
        } else {
            mPlayDurationErrorDuration = 0L
        }
    }


    open fun setTextAndProgress(secProgress: Int, forceChange: Boolean) {
        val position = getCurrentPositionWhenPlaying()
        val duration = getDuration()
        // Percentage of the clip played; a zero duration divides by 1 to avoid an exception. For
        // example, 30000 ms of 120000 ms gives 25.
        val progress = position * 100 / if (duration == 0L) 1L else duration
        checkPlayState(position)
        setProgressAndTime(progress, secProgress.toLong(), position, duration, forceChange)
    }

    fun setTextAndProgress(secProgress: Int) {
        setTextAndProgress(secProgress, false)
    }

    /**
     * The listener hears every tick in the playing state, even during a seek drag; the widgets
     * themselves are left alone while dragging.
     */
    open fun setProgressAndTime(
        progress: Long, secProgress: Long, currentTime: Long,
        totalTime: Long, forceChange: Boolean
    ) {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mVideoProgressListener?.onProgress(progress, secProgress, currentTime, totalTime)
        }
        if (mHadSeekTouch) return
        val duration: Int = getVideoManager()?.bufferedPercentage ?: 0
        // A zero progress is written only when forced, as onPrepared does, so a transient zero
        // position does not pull the bar back to the start.
        if (progress != 0L || forceChange) mMediaViewContainer?.progressBar?.progress = progress.toInt()
        var secondPgs = secProgress
        // The manager's buffered percentage takes precedence over the passed value whenever it is
        // positive.
        if (duration > 0) {
            secondPgs = duration.toLong()
        }

        // Buffer values above 94 snap to 100, so 95 is shown as fully buffered.
        if (secondPgs > 94) secondPgs = 100

        mMediaViewContainer?.progressBar?.secondaryProgress = secondPgs.toInt()
        mMediaViewContainer?.totalTime?.text = CommonUtil.stringForTime(totalTime)
        if (currentTime > 0) {
            mMediaViewContainer?.currentTime?.text = CommonUtil.stringForTime(currentTime)
        }
    }

    /**
     * Shows the time under the dragged thumb, for example 50 of a 200000 ms clip shows 100000 ms.
     * In the normal or completed state, where no seek is possible, the position is stored as
     * seekOnStart for the next start.
     */
    fun showDragProgressTextOnSeekBar(fromUser: Boolean, progress: Int) {
        if (fromUser) {
            val duration = getDuration()
            val newPosition = progress * duration / 100
            if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                seekOnStart = newPosition
            }
            mMediaViewContainer?.currentTime?.text = CommonUtil.stringForTime(newPosition)
        }
    }

    /**
     * Cancelling first ensures that only one instance of the task is ever queued.
     */
    open fun startProgressTimer() {
        cancelProgressTimer()
        mPostProgress = true
        postDelayed(mProgressTask, 10L)
    }

    open fun cancelProgressTimer() {
        mPostProgress = false
        removeCallbacks(mProgressTask)
    }
    
    /**
     * Clears the stall tracking and stops the timer before the base class loads the new file, so
     * stale positions from the previous clip do not trigger a retry.
     */
    override fun setup(urlBean: FileInfo?): Boolean {
        GSYVideoType.setShowType(-4)
        mRecordDuration = 0L
        mPlayDurationErrorDuration = 0L
        cancelProgressTimer()
        return super.setup(urlBean)
    }

    /**
     * The forced call shows the zero and total-time state before the base class runs; the timer is
     * started here only if the state is still preparing afterwards.
     */
    override fun onPrepared() {
        setTextAndProgress(0, true)
        super.onPrepared()
        if (mCurrentState != CURRENT_STATE_PREPARING) return
        startProgressTimer()
    }

    /**
     * Scale gestures are declined; none of the callbacks consume the event.
     */
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        return false
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        return false
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
    }

    /**
     * Stops both timers and releases the pause cover so that no callbacks or bitmap outlive the
     * detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelProgressTimer()
        cancelDismissControlViewTimer()
        releasePauseCover()
    }

    /**
     * Requires the view's context to be an Activity, otherwise the cast throws. Leaving full
     * screen returns orientation to unspecified; entering it forces sensor landscape.
     */
    override fun changeScreen() {
        val activity = (context as Activity)
        if (isIfCurrentIsFullscreen) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    fun touchSurfaceUp() {
    }

    /**
     * Created lazily on first use under a lock on the class object, so one lock is shared by all
     * instances.
     */
    private val internalHandler: Handler
        get() {
            synchronized(MediaControlView::class.java) {
                if (mInternalHandler == null) {
                    mInternalHandler = Internal.InternalHandler(this@MediaControlView)
                }
                return mInternalHandler!!
            }
        }

    object Internal {

        /**
         * Uses the main looper, so the rebuild runs on the UI thread in a later pass after
         * stopPlay. The weak reference lets a pending message skip its work if the view has
         * already been collected.
         */
        class InternalHandler(vrVideoView: MediaControlView) :
            Handler(Looper.getMainLooper()) {
            private val mReference: WeakReference<MediaControlView> = WeakReference(vrVideoView)

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val view: MediaControlView? = mReference.get()
                if (view == null) {
                    return
                }
                val data = msg.data
                val lowest = data.getBoolean(LOWEST_TAG, false)
                val currentPlayPosition = data.getLong(CURRENT_PLAY_POSITION, 0L)
                view.initPlayerManager(lowest, currentPlayPosition)
            }
        }
    }

    /**
     * Normal, completed and error states prepare from scratch; playing captures a frame as the
     * pause cover, through an asynchronous callback, before pausing; paused resumes the manager,
     * with exceptions only printed.
     */
    private fun clickStart() {
        when (mCurrentState) {
            CURRENT_STATE_NORMAL, CURRENT_STATE_AUTO_COMPLETE -> {
                startPrepare()
            }

            CURRENT_STATE_PLAYING -> {
                mTextureView?.taskShotPic {
                    mPauseCoverBitmap = it
                }
                onVideoPause()
                setStateAndUi(CURRENT_STATE_PAUSE)
            }

            CURRENT_STATE_PAUSE -> {
                try {
                    getVideoManager()?.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                setStateAndUi(CURRENT_STATE_PLAYING)
            }

            CURRENT_STATE_ERROR -> {
                startPrepare()
            }
        }
    }

    private var mInternalHandler: Internal.InternalHandler? = null

    /**
     * Readings at or below 12 fps and readings at or below 20 fps share one counter, and the
     * post-increment triggers on the fifth low reading in a row. A reading above 20 resets the
     * counter. Once mIsLowest is set, reports are ignored.
     */
    override fun onFpsChanged(fps: Float) {
        if (!mIsLowest) {
            if (fps <= 12f) {
                if (mLowFpsCount++ > 3) {
                    rePlayerManager(true)
                }
                return
            } else if (fps <= 20f) {
                if (mLowFpsCount++ > 3) {
                    rePlayerManager(false)
                }
                return
            } else {
                mLowFpsCount = 0
            }
        }
    }

    /**
     * Saves the current position, detaches the fps listener so no second rebuild is queued, stops
     * playback and hands the rebuild to the handler.
     */
    private fun rePlayerManager(lowest: Boolean) {
        mRetryPlayMangerCount++
        mLowFpsCount = 0
        mTextureView?.setOnFpsChangeListener(null)
        val currentPlayPosition = getVideoManager()?.currentPosition ?: 0L
        mCurrentPlayPosition = currentPlayPosition
        stopPlay()
        val message = Message()
        val bundle = Bundle()
        bundle.putBoolean(LOWEST_TAG, lowest)
        bundle.putLong(CURRENT_PLAY_POSITION, currentPlayPosition)
        message.data = bundle
        internalHandler.sendMessage(message)
    }

    /**
     * 初始化PLAYER
     */
    private fun initPlayerManager(lowest: Boolean, seekPosition: Long) {
        val options = mutableListOf<VideoOptionModel>()
        if (lowest) {
            mIsLowest = true
            options.add(VideoOptionModel(4, "framedrop", 5))
            options.add(VideoOptionModel(2, "skip_loop_filter", 48))
            options.add(VideoOptionModel(2, "skip_frame", 2))
        } else {
            // The retry counter is at least 1 here. Counts 1, 2 and 3 give skip_frame 1, 2, 2,
            // framedrop 1, 3, 3 and loop filter 8, 16, 24. From 4 upward the defaults 5 and 48 are
            // kept with skip_frame 2, and mIsLowest stops further fps checks.
            val retryType = mRetryPlayMangerCount.coerceIn(0, 2)
            var retryCount = 5
            var retryLoopFilter = 48
            when {
                mRetryPlayMangerCount <= 3 -> {
                    retryCount = if(mRetryPlayMangerCount == 1) 1 else 3
                    retryLoopFilter = mRetryPlayMangerCount * 8
                }
                else -> {
                    mIsLowest = true
                }
            }
            options.add(VideoOptionModel(4, "framedrop", retryCount))
            options.add(VideoOptionModel(2, "skip_loop_filter", retryLoopFilter))
            options.add(VideoOptionModel(2, "skip_frame", retryType))
        }
        initIjkManager(options)
        // The saved position is applied as seekOnStart, so the rebuilt player resumes near where
        // it stopped.
        seekOnStart = seekPosition
        startPrepare()
    }

    override fun setDisplay(surface: Surface?) {
        getVideoManager()?.setDisplay(surface)
    }

    override fun releaseSurface(surface: Surface?) {
        getVideoManager()?.releaseSurface(surface)
    }

    /**
     * Both playing and paused restart the progress timer, so the UI keeps refreshing while paused;
     * completion releases the media player before the UI update.
     */
    override fun setStateAndUi(state: Int) {
        mCurrentState = state
        when (mCurrentState) {
            CURRENT_STATE_PLAYING -> startProgressTimer()
            CURRENT_STATE_PAUSE -> startProgressTimer()
            CURRENT_STATE_AUTO_COMPLETE -> getVideoManager()?.releaseMediaPlayer()
        }
        resolveUIState(state)
    }

    private fun resolveUIState(state: Int) {
        when (state) {
            CURRENT_STATE_NORMAL -> changeUiToNormal()
            CURRENT_STATE_PREPARING -> {
                changeUiToPreparingShow()
                startDismissControlViewTimer()
            }
            CURRENT_STATE_PLAYING -> {
                changeUiToPlayingShow()
                startDismissControlViewTimer()
            }
            CURRENT_STATE_PAUSE -> {
                changeUiToPauseShow()
                cancelDismissControlViewTimer()
            }
            CURRENT_STATE_PLAYING_BUFFERING_START -> changeUiToPlayingBufferingShow()
            CURRENT_STATE_ERROR -> {
                changeUiToError()
                cancelDismissControlViewTimer()
            }
            // Completion stops the timer, fills the bar and copies the total time into the
            // current-time label, falling back to 00:00.
            CURRENT_STATE_AUTO_COMPLETE -> {
                cancelProgressTimer()
                mMediaViewContainer?.progressBar?.progress = 100
                mMediaViewContainer?.currentTime?.text = mMediaViewContainer?.totalTime?.text ?: "00:00"
                changeUiToCompleteShow()
                cancelDismissControlViewTimer()
            }
            else -> {}
        }

    }

    abstract fun changeUiToNormal()
    abstract fun changeUiToPreparingShow()
    abstract fun changeUiToPlayingShow()
    abstract fun changeUiToPauseShow()
    abstract fun changeUiToPlayingBufferingShow()
    abstract fun changeUiToError()
    abstract fun changeUiToCompleteShow()

    abstract fun onClickUiToggle()

}
