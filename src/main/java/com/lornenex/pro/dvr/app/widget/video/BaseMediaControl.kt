/*
 * Implements a video player view that drives the shared GSYVideoManager singleton. It registers
 * itself as the manager's listener, switches among Exo, ijk and system player backends, and turns
 * player callbacks into CURRENT_STATE_* values that subclasses draw through setStateAndUi. The
 * usual path is setup(fileInfo), which clears earlier state and picks the URL and backend. Then
 * startPlay waits 600 ms and for the thumbnail before calling startPrepare, and onPrepared starts
 * playback and attaches the texture view. On onError the backend is swapped and playback is
 * retried after one second, at most MAX_RETRY_COUNT times; rotation rebinds the views, and losing
 * audio focus releases or pauses playback.
 */
package com.lornenex.pro.dvr.app.widget.video

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.core.view.get
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener
import com.shuyu.gsyvideoplayer.utils.MeasureHelper
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.parse.control.entity.DrivingInfo
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.widget.video.container.ImageLoadManager
import com.lornenex.pro.dvr.app.widget.video.container.MediaViewContainer
import com.lornenex.pro.dvr.app.widget.video.listener.OnMenuClickListener
import com.lornenex.pro.dvr.app.widget.video.listener.VideoStateListener
import com.lornenex.pro.dvr.app.widget.video.render.UcamRenderView
import com.lordenor.lib.widget.AppToolbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

/**
 * Subclasses decide how surfaces are attached and how each state looks; this base owns the
 * playback flow. As the MeasureHelper source it reports video width, height and sample aspect
 * ratio from the manager, each falling back to 0 when the manager is null.
 */
abstract class BaseMediaControl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), IGSYSurfaceListener, GSYMediaPlayerListener,
    MeasureHelper.MeasureFormVideoParamsListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
    View.OnTouchListener {

    /**
     * The CURRENT_STATE_* values are kept in mCurrentState and passed to setStateAndUi. The
     * dismiss task, onPrepared, onVideoPause, changeVideoView and the pause-cover task all branch
     * on them.
     */
    companion object {
        private const val TAG = "BaseMediaControl"

        /**
         * 正常
         */
        const val CURRENT_STATE_NORMAL = 0

        /**
         * 准备...
         */
        const val CURRENT_STATE_PREPARING = 1

        /**
         * 播放中
         */
        const val CURRENT_STATE_PLAYING = 2

        /**
         * 开始缓冲
         */
        const val CURRENT_STATE_PLAYING_BUFFERING_START = 3

        /**
         * 暂停
         */
        const val CURRENT_STATE_PAUSE = 5

        /**
         * 自动播放结束
         */
        const val CURRENT_STATE_AUTO_COMPLETE = 6

        /**
         * 错误状态
         */
        const val CURRENT_STATE_ERROR = 7

        /**
         * 正常16 9
         */
        const val RENDER_TYPE_16_9_PORTRAIT = 0
        /**
         * changeVideoView sets this in landscape; initRender then treats the view as full screen
         * and needs a landscape orientation before it binds.
         */
        const val RENDER_TYPE_16_9_FULL_SCREEN = 1

        /**
         * 最大重试次数
         */
        const val MAX_RETRY_COUNT = 2
    }

    /**
     * Set by onVideoPause from the manager and used by onVideoResume as the seek target. It is
     * reset to 0 after a resume and on either completion callback.
     */
    var mCurrentPlayPosition = 0L
    /**
     * Only changeVideoView changes this. It decides whether backFromWindowFull leaves full screen
     * and whether bindViewState re-adds the map view.
     */
    var isIfCurrentIsFullscreen = false
    var mFileInfo: FileInfo? = null
    var mDrivingInfo: DrivingInfo? = null
    var mTextureView: UcamRenderView? = null //播放器展示的view
    var mSurface: Surface? = null
    var mOnClickListener: View.OnClickListener? = null
    private var mOnMenuClickListener: OnMenuClickListener? = null
    var mUrl: String? = null
    /**
     * Records a pause requested while still preparing, normal or buffering, so that onPrepared
     * pauses right after it starts playback.
     */
    private var mPauseBeforePrepared = false
    var mCurrentState = CURRENT_STATE_NORMAL
    var mPauseCoverBitmap: Bitmap? = null
    private var mPlayJob: Job? = null
    var mMediaViewContainer: MediaViewContainer? = null
    private var mPlayCount: String = ""
    internal var mImageLoadManager: ImageLoadManager? = null
    var mRenderType = RENDER_TYPE_16_9_PORTRAIT
    /**
     * Incremented by mRetryPlayTask before each retry and compared in onError; setup and
     * onPrepared reset it to 0.
     */
    var mRetryCount: Int = 0
    /**
     * Keeps a burst of onError callbacks from scheduling more than one backend switch;
     * startPrepare and onPrepared clear it.
     */
    var isRetryTaskRunning = false

    /**
     * Holds the state to restore when buffering ends, with -1 meaning nothing is saved.
     */
    var mBackUpPlayingBufferState = -1

    /**
     * Filled from onInfo when the event code equals the manager's rotateInfoFlag.
     */
    var mRotate: Int = 0

    private var mVideoStateListener: VideoStateListener? = null

    var mBufferPoint = 0

    /**
     * onPrepared seeks here only when the value is above 0 and then resets it to 0. The initial -1
     * and the 0 set by setup both mean no seek.
     */
    var mSeekOnStart: Long = -1

    var seekOnStart: Long
        get() = mSeekOnStart
        set(time) {
            mSeekOnStart = time
        }

    /**
     * The runnable to dismiss the media controls
     */
    private val mDismissControlTask by lazy {
        object : Runnable {
            override fun run() {
                Log.d(TAG, "startDismissControlViewTimer: " + mCurrentState)
                // Controls are hidden only while media is active, that is preparing, playing,
                // buffering or paused. In idle, error and completed states they stay visible.
                if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_ERROR && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
                    hideAllWidget()
                } else {
                    Log.e(TAG, "startDismissControlViewTimer: non")
                }
            }
        }
    }

    /**
     * Scheduled by startRetryPlay after changePlayerManager has swapped backends; cancelRetryPlay
     * removes it.
     */
    private val mRetryPlayTask by lazy {
        object : Runnable {
            override fun run() {
                // The count goes up before startPlay, so a failure of this retry reaches onError
                // with the new value.
                mRetryCount++
                startPlay()
            }
        }
    }

    /**
     * Called from the init block, so an override runs before the subclass's own property
     * initializers.
     */
    open fun initView() {
        mMediaViewContainer = MediaViewContainer(this, MediaViewContainer.VIEW_TYPE_PORTRAIT)
    }

    /**
     * Returns false without loading anything when fileInfo is null, but by then the previous file,
     * URL, thumbnail loader, seek target and retry count have already been cleared.
     */
    open fun setup(fileInfo: FileInfo?): Boolean {
        mFileInfo = null
        mDrivingInfo = null
        mUrl = null
        mImageLoadManager?.cancelThumbnailLoad()
        mImageLoadManager = null
        mSeekOnStart = 0
        mRetryCount = 0
        if (fileInfo == null) return false
        // The state is set to normal before stopPlay releases the player, so a late onPrepared for
        // the old source returns early.
        setStateAndUi(CURRENT_STATE_NORMAL)
        stopPlay()
        mFileInfo = fileInfo
        initRender()
        loadThumbnail()
        showViewState()
        // setup only selects the URL and backend; playback begins once startPlay or startPrepare
        // is called.
        setUp()
        return true
    }

    /**
     * While true, a full audio focus loss releases the player, and onVideoResume does not request
     * focus again.
     */
    private var mReleaseWhenLossAudio = true

    /**
     * Throws ClassCastException if the view's context is not an Activity.
     */
    fun initRender() {
        val activity = context as Activity
        if (mRenderType == RENDER_TYPE_16_9_FULL_SCREEN) {
            if (!getScreenIsLandscape()) {
                // Binding is deferred here: a configuration change that reaches
                // onConfigurationChanged leads through changeVideoView to bindViewState, which
                // binds for landscape.
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                return
            } else {
                bindView()
                return
            }
        }
        bindView()
    }

    /**
     * Re-initialises the singleton with the application context on each call, so every caller
     * shares one manager instance.
     */
    fun getVideoManager(): GSYVideoManager? {
        GSYVideoManager.instance().initContext(context.applicationContext)
        return GSYVideoManager.instance()
    }

    /**
     * Hooks the container's clicks, seek bar and texture-area touches to this view, then refreshes
     * the toolbar menu.
     */
    open fun bindView() {
        mMediaViewContainer?.showLoading()
        setFileName(mFileInfo?.name)
        if (mOnClickListener != null) {
            setClickListener(mOnClickListener!!)
        }
        mMediaViewContainer?.setOnClickListener(this)
        mMediaViewContainer?.progressBar?.setOnSeekBarChangeListener(this)
        // 触摸监听
        mMediaViewContainer?.textureViewContainer?.setOnTouchListener(this)
        showViewState()
    }

    /**
     * 加载文件缩略图
     */
    open fun loadThumbnail() {
        if (mImageLoadManager == null) {
            mImageLoadManager = ImageLoadManager(this, mMediaViewContainer)
        }
        // While paused, the frame captured at pause (mPauseCoverBitmap) is shown rather than the
        // file thumbnail.
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            startLoadPauseCover()
        } else {
            mImageLoadManager?.loadThumbnail(mFileInfo)
        }
    }

    /**
     * 设置中间的drivingInfo
     */
    fun setDrivingInfo(drivingInfo: DrivingInfo) {
        mDrivingInfo = drivingInfo
        val view = drivingInfo.mapView
        if (view != null) {
            mMediaViewContainer?.addMapView(view)
        }
    }

    /**
     * 设置顶部文件名称
     */
    fun setFileName(fileName: String?) {
        mMediaViewContainer?.loadTitle(fileName ?: "")
    }

    /**
     * A listener is stored only while none is set. If one is already stored, the call detaches the
     * container's click handling instead of replacing it.
     */
    fun setClickListener(listener: View.OnClickListener) {
        if (mOnClickListener == null) {
            mMediaViewContainer?.setOnClickListener(this)
        }
        if (mOnClickListener != null) {
            mMediaViewContainer?.setOnClickListener(null)
            return
        }
        mOnClickListener = listener
    }

    fun setMenuClickListener(listener: OnMenuClickListener) {
        mOnMenuClickListener = listener
    }

    fun setVideoStateListener(listener: VideoStateListener) {
        mVideoStateListener = listener
    }

    fun showLoading() {
        mMediaViewContainer?.showLoading()
    }

    /**
     * 绑定 video和播放file的
     */
    open fun bindViewState() {
        bindView()
        loadThumbnail()
        // The driving info map view is re-added only in portrait.
        if (!isIfCurrentIsFullscreen) {
            if (mDrivingInfo != null) {
                setDrivingInfo(mDrivingInfo!!)
            }
        }
        showViewState()
    }

    private fun startLoadPauseCover() {
        // Removes any pending cover task first, so repeated calls leave only one polling chain
        // running.
        stopLoadPauseCover()
        postDelayed(mCoverLoadTask, 10L)
    }

    open fun showViewState() {
        val fileInfo = mFileInfo ?: return
        getToolbar()?.menu?.clear()
        // The menu depends on localPath: empty gives share only; a path containing the app's
        // package name gives share, crop and save; any other path gives share and crop.
        if (fileInfo.localPath.isNullOrEmpty()) {
            getToolbar()?.inflateMenu(R.menu.menu_share)
        } else if (fileInfo.localPath?.contains(context.packageName, ignoreCase = true) == true) {
            getToolbar()?.inflateMenu(R.menu.menu_share_crop_save)
        } else {
            getToolbar()?.inflateMenu(R.menu.menu_share_crop)
        }
        getToolbar()?.setOnMenuItemClickListener {
            mOnMenuClickListener?.onMenuClick(it.itemId)
            true
        }
    }

    private fun getToolbar(): AppToolbar? {
        return mMediaViewContainer?.toolbar
    }

    /**
     * 根据当前的播放状态和全屏状态设置UI。为了支持全屏播放，请在这里更新你的UI。正常和全屏模式。
     */
    abstract fun setStateAndUi(state: Int)

    abstract fun hideAllWidget()

    abstract fun changeScreen()

    abstract fun releaseSurface(surface: Surface?)

    abstract fun setDisplay(surface: Surface?)

    abstract fun addTextureView()

    fun setUp(): Boolean {
        // A non-empty localPath wins; otherwise absolutePath is used. mUrl is stored even when it
        // is null, and then the backend is not initialised.
        val url: String? = if (mFileInfo?.localPath.isNullOrEmpty()) {
            mFileInfo?.absolutePath
        } else {
            mFileInfo?.localPath
        }
        this.mUrl = url
        if (url == null) return false

        initPlayer()
        return true
    }

    open fun initPlayer() {
        val localPath = this.mFileInfo?.localPath
        // Files without a local path start on the Exo backend and local files start on the system
        // player; changePlayerManager can switch away from either.
        if (localPath.isNullOrEmpty()) {
            initExoPlayer()
        } else {
            initSystemPlayer()
        }
    }

    fun initExoPlayer() {
        MediaManager.initExoPlayer()
    }

    fun initSystemPlayer() {
        MediaManager.initSystemPlayer()
    }

    open fun initIjkManager(options: MutableList<VideoOptionModel> = mutableListOf()) {
        MediaManager.initIjkManager(getVideoManager(), options)
    }

    /**
     * Returns true when it left full screen through changeScreen, so the caller can use the back
     * press.
     */
    fun backFromWindowFull(): Boolean {
        var backFrom = false
        if (isIfCurrentIsFullscreen) {
            changeScreen()
            backFrom = true
        }
        return backFrom
    }

    /**
     * Unlike onCompletion, this keeps the manager's listener and video size, and it lets the
     * screen turn off again.
     */
    override fun onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE)
        mCurrentPlayPosition = 0L
        removeVideoContainer()
        abandonAudioFocus()
        val mContext = context
        if (mContext is Activity) {
            mContext.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL)
        mCurrentPlayPosition = 0L
        removeVideoContainer()
        getVideoManager()?.setCurrentVideoHeight(0)
        getVideoManager()?.setCurrentVideoWidth(0)
        // Detaching the listener means later manager callbacks no longer reach this control until
        // startPrepare registers it again.
        getVideoManager()?.setListener(null)

        abandonAudioFocus()
    }

    override fun onBackFullscreen() {
        Log.d(TAG, "onBackFullscreen: ")
    }

    override fun onBufferingUpdate(percent: Int) {
        Log.d(TAG, "onBufferingUpdate: $percent")
    }

    override fun onSeekComplete() {

    }

    override fun onError(what: Int, extra: Int) {
        Log.e(TAG, "onError: $what,$extra,$mRetryCount")
        // Trace: the first error has count 0, so a retry runs and the count becomes 1; the second
        // error gives count 2; the third error equals MAX_RETRY_COUNT and shows the error state.
        // That allows two retries per setup.
        if (mRetryCount == MAX_RETRY_COUNT) {
            setStateAndUi(CURRENT_STATE_ERROR)
            return
        }

        if (!isRetryTaskRunning) {
            isRetryTaskRunning = true
            changePlayerManager()
        }
    }

    open fun changePlayerManager() {
        // The backends are tried in order: Exo, then ijk, then the system player, with any other
        // player type going back to Exo; a retry follows one second later.
        when (getVideoManager()?.player) {
            is Exo2PlayerManager -> {
                //当前为exo2,降级到ijk
                initIjkManager()
            }

            is IjkPlayerManager -> {
                initSystemPlayer()
            }

            else -> {
                initExoPlayer()
            }
        }
        Log.e(TAG, "onError: 尝试延迟重试")
        startRetryPlay()
    }

    override fun onInfo(what: Int, extra: Int) {
        // Saves the state before buffering so that BUFFERING_END can restore it, for example
        // playing (2) to buffering (3) and back to 2.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mBackUpPlayingBufferState = mCurrentState
            //避免在onPrepared之前就进入了buffering状态
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START)
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mBackUpPlayingBufferState != -1) {
                // A second BUFFERING_START would save the buffering state itself; that case is
                // mapped to playing so the UI does not stay on buffering.
                if (mBackUpPlayingBufferState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                    mBackUpPlayingBufferState = CURRENT_STATE_PLAYING
                }
                setStateAndUi(mBackUpPlayingBufferState)
                mBackUpPlayingBufferState = -1
            }
        } else if (what == getVideoManager()?.rotateInfoFlag) {
            mRotate = extra
        }
    }

    override fun onVideoSizeChanged() {
        val mVideoWidth = getVideoManager()?.currentVideoWidth
        val mVideoHeight = getVideoManager()?.currentVideoHeight
        // Skips the relayout while either dimension is still reported as 0.
        if (mVideoWidth == 0 || mVideoHeight == 0) return
        mTextureView?.requestLayout()
    }

    override fun onVideoPause() {
        Log.d(TAG, "onVideoPause: $mCurrentState")
        // Before playback is running, the pause is only remembered; onPrepared applies it.
        if (mCurrentState == CURRENT_STATE_PREPARING || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            mPauseBeforePrepared = true
        }
        // The position and pause state are recorded only when the manager reports that it is
        // playing.
        if (getVideoManager() != null && getVideoManager()!!.isPlaying) {
            mCurrentPlayPosition = getVideoManager()?.currentPosition ?: 0
            getVideoManager()?.pause()
            setStateAndUi(CURRENT_STATE_PAUSE)
        }
    }

    override fun onVideoResume() {
        onVideoResume(true)
    }

    override fun onVideoResume(seek: Boolean) {
        mPauseBeforePrepared = false
        // Resumes only from the paused state. The seek restores the saved position, which the
        // backend may otherwise lose while paused.
        if (mCurrentState == CURRENT_STATE_PAUSE && mCurrentPlayPosition >= 0) {
            if (getVideoManager() != null) {
                if (seek) getVideoManager()?.seekTo(mCurrentPlayPosition)
                getVideoManager()?.start()
                setStateAndUi(CURRENT_STATE_PLAYING)
                if (!mReleaseWhenLossAudio) {
                    requestAudioFocus()
                }
                mCurrentPlayPosition = 0
            }
        }
    }

    override fun onPrepared() {
        Log.d(TAG, "onPrepared: ")
        isRetryTaskRunning = false
        // Stale prepares are ignored: after stopPlay or setup the state is no longer preparing.
        if (mCurrentState != CURRENT_STATE_PREPARING) return
        getVideoManager()?.start()
        setStateAndUi(CURRENT_STATE_PLAYING)

        // The seek happens after start and clears the target, so a later prepare does not seek
        // again.
        if (mSeekOnStart > 0) {
            getVideoManager()?.seekTo(mSeekOnStart)
            mSeekOnStart = 0
        }

        // The texture view is attached only once the player is prepared; a successful prepare also
        // resets the retry budget.
        addTextureView()
        mRetryCount = 0
        mVideoStateListener?.onVideoPrepared()
        // A pause requested during preparation takes effect here. Because the state is now
        // playing, onVideoPause saves the position and pauses the manager.
        if (mPauseBeforePrepared) {
            onVideoPause()
            mPauseBeforePrepared = false
        }
    }


    /**
     * 准备开始播放了
     */
    fun startPrepare() {
        this.isRetryTaskRunning = false
        // The listener that currently holds the shared manager gets onCompletion first, so any
        // previous control resets itself before this one registers.
        this.getVideoManager()?.listener()?.onCompletion()
        this.getVideoManager()?.setListener(this@BaseMediaControl)
        this.requestAudioFocus()

        try {
            val mContext = this.context
            if (mContext is Activity) {
                mContext.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        this.mBackUpPlayingBufferState = -1
        // Starts preparing mUrl with an empty header map; the result comes back through onPrepared
        // or onError.
        this.getVideoManager()?.prepare(this.mUrl, LinkedHashMap<String, String>(), false, 0.0f, true, null, null)
        // Preparing is set after prepare is requested; onPrepared checks for exactly this state.
        this.setStateAndUi(CURRENT_STATE_PREPARING)
    }

    override fun onSurfaceAvailable(surface: Surface?) {
        this.mSurface = surface
        setDisplay(surface)
    }

    override fun onSurfaceSizeChanged(surface: Surface?, width: Int, height: Int) {

    }

    /**
     * Detaches the display before releasing the surface; returning true reports that this control
     * has handled the release.
     */
    override fun onSurfaceDestroyed(surface: Surface?): Boolean {
        setDisplay(null)
        releaseSurface(surface)
        return true
    }

    override fun onSurfaceUpdated(surface: Surface?) {

    }

    fun getScreenIsLandscape(): Boolean {
        return this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration is treated as portrait.
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeVideoView(Configuration.ORIENTATION_LANDSCAPE)
        } else {
            changeVideoView(Configuration.ORIENTATION_PORTRAIT)
        }
    }

    fun changeVideoView(type: Int) {
        if (type == Configuration.ORIENTATION_LANDSCAPE) {
            isIfCurrentIsFullscreen = true
            mRenderType = RENDER_TYPE_16_9_FULL_SCREEN
            mMediaViewContainer?.showLandFullScreenView()
        } else {
            Log.d(TAG, "changeVideoView: 竖屏")
            isIfCurrentIsFullscreen = false
            mRenderType = RENDER_TYPE_16_9_PORTRAIT
            mMediaViewContainer?.showPortraitView()
        }
        // The views are rebuilt for the new orientation first, then the current state is applied
        // again so the new widgets show it.
        bindViewState()
        this.setStateAndUi(mCurrentState)
        Log.d(TAG, "changeVideoView current state is  $mCurrentState")
        // Playing or paused media needs the texture view attached again; idle, preparing and
        // completed states show the thumbnail, with the loading indicator set to match.
        when (mCurrentState) {
            CURRENT_STATE_PLAYING, CURRENT_STATE_PAUSE -> {
                addTextureView()
            }

            CURRENT_STATE_NORMAL, CURRENT_STATE_PREPARING, CURRENT_STATE_AUTO_COMPLETE -> {
                if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                    mMediaViewContainer?.hideLoading()
                } else if (mCurrentState == CURRENT_STATE_PREPARING) {
                    mMediaViewContainer?.showLoading()
                }
                mMediaViewContainer?.showThumbnail()
            }
        }

        // Throws ClassCastException when the context is not an Activity. Full screen hides the
        // system bars and portrait shows them again.
        if (isIfCurrentIsFullscreen) {
            ImmersionBar.with(context as Activity).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).init()
        } else {
            ImmersionBar.with(context as Activity).hideBar(BarHide.FLAG_SHOW_BAR).init()
        }
        startLoadPauseCover()
        startDismissControlViewTimer()
    }

    fun currentIsFullScreen(): Boolean {
        return this.isIfCurrentIsFullscreen
    }

    /**
     * 开始播放
     */
    fun startPlay(withDelay: Boolean = true) {
        // Passing false keeps the thumbnail load running, because the coroutine below waits for
        // it.
        stopPlay(false) // 尝试取消上一个的播放状态
        if (withDelay) {
            mMediaViewContainer?.showLoading()
            // The job is kept in mPlayJob so that exitDelay, through stopPlay, can cancel it
            // during the wait.
            this.mPlayJob = CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
                try {
                    delay(600)
                } catch (e: Exception) {
                    // delay throws on cancellation, and returning here skips startPrepare, so a
                    // cancelled play never prepares.
                    return@launch
                }
                try {
                    // Preparation begins only after the thumbnail load has finished, and the
                    // switch back to Main is needed because startPrepare touches views.
                    mImageLoadManager?.awaitLoadThumbnail()
                    withContext(Dispatchers.Main) {
                        startPrepare()
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            startPrepare()
        }
    }

    /**
     * Cancel the previous task and start a new one
     */
    fun startDismissControlViewTimer() {
        cancelDismissControlViewTimer()
        // The dismiss timer runs only in landscape; portrait controls stay visible.
        val playVideo = getScreenIsLandscape()
        if (playVideo) {
            postDelayed(mDismissControlTask, 3000)
        }
    }

    private val mCoverLoadTask by lazy {
        object : Runnable {
            override fun run() {
                // Width and height are -1 when no view is available, so the cover waits until the
                // view has been laid out.
                val wh = getRenderViewDimensions()
                val width = wh.first
                val height = wh.second
                if (mCurrentState == CURRENT_STATE_PAUSE && width > 0 && height > 0) {
                    showPauseCover()
                } else if (mCurrentState == CURRENT_STATE_PAUSE) {
                    // Polls again every 10 ms while paused until the view has a size; once the
                    // state leaves pause, polling stops.
                    postDelayed(this, 10)
                }
            }
        }
    }

    fun releasePauseCover() {
        try {
            // Bitmap.isRecycled()属性用于判断对象是否被回收了。但Bitmap只有在调用recycle()方法后才会被回收。
            if (mPauseCoverBitmap != null && !mPauseCoverBitmap!!.isRecycled && mCurrentState != CURRENT_STATE_PAUSE) {
                mPauseCoverBitmap!!.recycle()
                mPauseCoverBitmap = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Suppress("DEPRECATION")
    fun getTextureViewWidth(): Int {
        // After auto completion the texture view has been removed and mTextureView is null, so the
        // thumbnail's size is reported.
        return if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            mMediaViewContainer?.thumbnailView?.width ?: 0
        } else {
            mTextureView?.width ?: 0
        }
    }

    @Suppress("DEPRECATION")
    fun getTextureViewHeight(): Int {
        return if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            mMediaViewContainer?.thumbnailView?.height ?: 0
        } else {
            mTextureView?.height ?: 0
        }
    }

    /**
     * Cancel waiting for dismissing the media controls
     */
    fun cancelDismissControlViewTimer() {
        removeCallbacks(mDismissControlTask)
    }

    fun releaseVideos() {
        // This releases every video held by the library, not only this control's.
        GSYVideoManager.releaseAllVideos()
        releaseSurface(mSurface)

        mPauseBeforePrepared = false
        Log.d(TAG, "releaseVideos: ")
    }

    /**
     * Clears the container's child views and drops the texture reference; getTextureViewWidth and
     * getTextureViewHeight then report 0 outside auto completion.
     */
    open fun removeVideoContainer() {
        mMediaViewContainer?.removeAllViews()
        mTextureView = null
    }

    fun getVideoViewContainer(): MediaViewContainer? {
        return mMediaViewContainer
    }

    fun getDuration(): Long {
        return try {
            getVideoManager()?.duration ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    fun getCurrentPositionWhenPlaying(): Long {
        var position = 0L
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            try {
                // A non-positive live position falls back to the saved one; for example, after a
                // backend reset returns 0, a paused control still reports its saved position.
                position = getVideoManager()?.currentPosition?.takeIf { it > 0 } ?: mCurrentPlayPosition
            } catch (e: Exception) {
                e.printStackTrace()
                return position
            }
        } else if (mCurrentPlayPosition > 0) {
            position = mCurrentPlayPosition
        }
        return position
    }

    override fun getCurrentVideoWidth(): Int {
        return getVideoManager()?.videoWidth ?: 0
    }

    override fun getCurrentVideoHeight(): Int {
        return getVideoManager()?.videoHeight ?: 0
    }

    override fun getVideoSarNum(): Int {
        return getVideoManager()?.videoSarNum ?: 0
    }

    override fun getVideoSarDen(): Int {
        return getVideoManager()?.videoSarDen ?: 0
    }

    override fun onClick(v: View?) {
        // Canceling the timer before the forward and restarting it after means each click
        // postpones hiding the controls by another 3000 ms in landscape.
        cancelDismissControlViewTimer()
        mOnClickListener?.onClick(v)
        startDismissControlViewTimer()
    }

    open fun showPauseCover() {
        mImageLoadManager?.showPauseCover(mPauseCoverBitmap)
    }

    fun stopLoadPauseCover() {
        removeCallbacks(mCoverLoadTask)
    }

    /**
     *
     * @return Pair<First, Second> = <Width, Height>
     */
    private fun getRenderViewDimensions(): Pair<Int, Int> {
        var width = -1
        var height = -1
        val childCount = mMediaViewContainer?.textureViewContainer?.childCount ?: 0
        // With exactly one render child its size is used; otherwise the thumbnail size is used,
        // and -1 marks a missing view.
        if (childCount == 1) {
            try {
                val child = mMediaViewContainer?.textureViewContainer?.get(0)
                width = child?.width ?: -1
                height = child?.height ?: -1
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            width = mMediaViewContainer?.thumbnailView?.width ?: -1
            height = mMediaViewContainer?.thumbnailView?.height ?: -1
        }
        return Pair(width, height)
    }

    fun exitDelay() {
        // Cancels a pending startPlay coroutine; a prepare that has already started is not
        // affected.
        mPlayJob?.cancel()
        mPlayJob = null
    }

    fun stopPlay(cancelThumbnail: Boolean = true) {
        // startPlay passes false so its own thumbnail wait is not cut short.
        if (cancelThumbnail) {
            mImageLoadManager?.cancelThumbnailLoad()
        }
        releaseVideos()
        //退出delay
        exitDelay()
        mMediaViewContainer?.hideLoading()

        cancelRetryPlay()
    }

    /**
     * 通道重试
     */
    fun startRetryPlay(delayed: Boolean = true) {
        cancelRetryPlay()
        // Any pending retry is removed first, so at most one retry is queued; the default delay is
        // 1000 ms.
        postDelayed(mRetryPlayTask, if (delayed) 1000L else 0)
    }

    /**
     * 取消重试
     */
    private fun cancelRetryPlay() {
        removeCallbacks(mRetryPlayTask)
    }

    private val audioFocusRequest by lazy {
        // Requests transient gain. The same request object is reused for abandon, so it must stay
        // the same instance.
        AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setOnAudioFocusChangeListener(onAudioFocusChangeListener).build()
    }
    private var mAudioManager: AudioManager? = null

    private val onAudioFocusChangeListener by lazy {
        AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                //长时间失去音频焦点
                AudioManager.AUDIOFOCUS_LOSS -> {
                    onLossAudio()
                }

                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    onLossTransientAudio()
                }
            }
        }
    }

    init {
        // initView runs before mAudioManager is assigned, so audio focus must not be used during
        // initView.
        initView()
        mAudioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    private fun requestAudioFocus() {
        val mAudioManager = this.mAudioManager
        if (mAudioManager != null) {
            AudioManagerCompat.requestAudioFocus(mAudioManager, audioFocusRequest)
        }
    }

    private fun abandonAudioFocus() {
        val mAudioManager = mAudioManager
        if (mAudioManager != null) {
            AudioManagerCompat.abandonAudioFocusRequest(mAudioManager, audioFocusRequest)
        }
    }

    fun onLossAudio() {
        // Posted to the main thread because the player and views are changed from inside the focus
        // callback.
        Handler(Looper.getMainLooper()).post {
            if (mReleaseWhenLossAudio) {
                releaseVideos()
            } else {
                getVideoManager()?.listener()?.onVideoPause()
            }
        }
    }

    fun onLossTransientAudio() {
        // A transient loss only pauses, by sending onVideoPause to whichever control currently
        // listens to the manager.
        getVideoManager()?.listener()?.onVideoPause()
    }


}
