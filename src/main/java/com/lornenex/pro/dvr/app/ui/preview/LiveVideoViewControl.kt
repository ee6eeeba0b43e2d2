/*
 * Runs a live video preview screen. It keeps one lazily created player view and inflates a
 * portrait or landscape control layout into binding.liveControl. After each rebuild the player
 * view moves into the newly inflated video container. Player callbacks enable the controls once
 * playback starts and clear the recording UI on error. Button clicks either open other screens or
 * go to liveAct.presenter. Recording state, resolution, record-button visibility and SD status are
 * fields set from outside, and the UI shows them only after bindViews has filled container.
 */
package com.lornenex.pro.dvr.app.ui.preview

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lornenex.app.lib.device.bean.FolderInfo
import com.lornenex.app.lib.device.config.DeviceConstants
import com.lornenex.app.lib.player.live.IUcamMediaPlayer
import com.lornenex.app.lib.player.view.YQLiveVideoView
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.databinding.WifiLiveParentViewBinding
import com.lornenex.pro.dvr.app.ui.device.DeviceSettingAct
import com.lornenex.pro.dvr.app.ui.dialog.AlertDialogFrag
import com.lornenex.pro.dvr.app.ui.file.FileManagerAct
import com.lordenor.lib.utils.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.device.presenter.LiveViewContainer

/**
 * Building this object runs the init block, which inflates the portrait layout at once, so liveAct
 * and binding.liveControl must be usable as soon as the constructor runs.
 */
class LiveVideoViewControl(
    private val liveAct: LivePreviewAct,
    private val binding: WifiLiveParentViewBinding
) : IUcamMediaPlayer.OnPreparingListener,
    IUcamMediaPlayer.OnPlayCompleteListener,
    IUcamMediaPlayer.OnErrorListener,
    IUcamMediaPlayer.OnPlayingListener,
    IUcamMediaPlayer.OnTimeoutListener,
    View.OnClickListener {

    companion object {
        const val TAG = "LiveVideoViewControl"

        fun buildOptions(url: String, transType: Int): MutableMap<String, String> {
            val options = mutableMapOf<String, String>()
            if (url.startsWith("rtmp") || url.startsWith("rtsp")) {
                if (transType == 1) {
                    options["rtsp_transport"] = "tcp"
                } else {
                    options["rtsp_transport"] = "udp"
                }
            } else {
                options["rtsp_transport"] = "tcp"
            }
            options["max_delay"] = "1000000"
            options["skip_frame"] = "0"
            options["max_cached_duration"] = "3000"
            options["infbuf"] = "1"
            options["start-on-prepared"] = "1"
            options["max-buffer-size"] = "1024"
            options["packet-skip_loop_filter"] = "48"
            options["packet-buffering"] = "0"
            options["analyzeduration"] = "1000000"
            options["probesize"] = "1000000"
            options["fflags"] = "nobuffer"
            options["stimeout"] = "300000"
            options["framedrop"] = "1"
            options["buffer_size"] = "8388608"
            return options
        }
    }

    /**
     * The first access happens during init, in detachPlayerView. The same instance is reused
     * across every layout rebuild and reports all player events to this object; a click on
     * btnPlayError reaches the else branch of onClick.
     */
    val playerView: YQLiveVideoView by lazy {
        YQLiveVideoView(liveAct).apply {
            brightness = true
            preparingListener = this@LiveVideoViewControl
            playCompleteListener = this@LiveVideoViewControl
            playingListener = this@LiveVideoViewControl
            errorListener = this@LiveVideoViewControl
            timeoutListener = this@LiveVideoViewControl
            btnPlayError?.setOnClickListener(this@LiveVideoViewControl)
        }
    }

    /**
     * This is null until bindViews runs and becomes null again after release or releasePlayer.
     * Every UI method reads it with safe calls, so while it is null they do nothing.
     */
    private var container: LiveViewContainer? = null
    private var animManager: LiveViewAnimManager? = null
    /**
     * This changes only through setRecording. onClick reads it to decide whether leaving the
     * screen needs the stop-recording confirmation.
     */
    private var isRecording = false
    private var showRecButton = false
    private var resolution: String? = null
    /**
     * Compared by checkStorageStatus before recording, taking a picture or opening media.
     * stopAndReset sets it back to the normal code.
     */
    private var sdCardStatus = DeviceConstants.WIFI_RET_CARD_NORMAL

    fun setViewEnabled(view: View?, enabled: Boolean) {
        view?.isEnabled = enabled
    }

    /**
     * btnBack is not in this list, so back stays usable while the other six buttons are disabled.
     * Visibility is left unchanged.
     */
    fun setControlsEnabled(enabled: Boolean) {
        val views = listOf(
            container?.btnMenu,
            container?.btnChangeScreen,
            container?.btnChangeRecordState,
            container?.btnTakePicture,
            container?.btnChangeCamera,
            container?.btnAlbum
        )
        views.forEach { setViewEnabled(it, enabled) }
    }

    /**
     * Each call gets its own coroutine, which disables the controls, waits, and then re-enables
     * them. Overlapping calls are not merged: a 1500 ms call followed 100 ms later by a 400 ms
     * call re-enables everything at about 500 ms.
     */
    fun setButtonEnableDelay(delay: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) {
                setControlsEnabled(false)
            }
            try {
                // The Long parameter is not callable, so this call resolves to the coroutine delay
                // function with the parameter as milliseconds.
                delay(delay)
                withContext(Dispatchers.Main) {
                    setControlsEnabled(true)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 设置录制分辨率信息
     *
     * @param resolution 分辨率字符串
     */
    fun setResolutionRatio(resolution: String) {
        this.resolution = resolution
    }

    /**
     * 设置录像按钮可见性
     *
     * @param visible true 显示录像按钮组，false 隐藏
     */
    fun setRecordButtonVisible(visible: Boolean) {
        showRecButton = visible
    }

    /**
     * 更新录像状态并同步 UI
     *
     * @param recording 是否正在录制
     */
    fun setRecording(recording: Boolean) {
        isRecording = recording
        // 只有在视频播放时才更新 UI
        if (isPlaying()) {
            updateRecordingUi()
        }
    }

    /**
     * 根据当前录像状态刷新相关 UI 控件。
     * 包括录像按钮选中状态、闪烁动画、分辨率文本显示。
     */
    fun updateRecordingUi() {
        container?.btnChangeRecordState?.isSelected = isRecording
        // Alpha hides the label while keeping its place in the layout.
        container?.tvRecordingState?.alpha = if (isRecording) 1f else 0f
        animManager?.toggleRecordAnim(isRecording)
        updateResolutionText()
    }

    /**
     * 更新分辨率文本显示
     * 仅在录制时显示分辨率信息
     */
    fun updateResolutionText() {
        // The text is set even when not recording; INVISIBLE keeps the view's space, so the layout
        // does not shift when recording starts.
        container?.tvRecordVideoSize?.text = resolution ?: ""
        container?.tvRecordVideoSize?.visibility = if (isRecording) View.VISIBLE else View.INVISIBLE
    }

    /**
     * 更新设备状态信息
     *
     * @param status 状态码字符串，用于存储状态检查
     */
    fun setStatus(status: String) {
        sdCardStatus = status
    }


    /**
     * This init block must stay below the property declarations. Kotlin runs initializers in
     * declaration order, so container, animManager and sdCardStatus are already set when bindViews
     * fills them. If it sat above them, their initializers would run afterwards and reset
     * container to null.
     */
    init {
        updatePortraitLayout()
    }

    /**
     * mediaTransportEnable becomes transType, so a value of 1 selects tcp for rtsp and rtmp URLs.
     */
    fun playUrl(url: String, mediaTransportEnable: Int) {
        playerView.setOption(buildOptions(url, mediaTransportEnable))
        playerView.dataSource = url
    }

    /**
     * 根据 [showRecButton] 更新录像按钮可见性
     */
    fun updateRecordButtonVisibility() {
        // showRecButton drives btn_change_camera, and onClick also ignores that button while the
        // flag is false.
        container?.btnChangeCamera?.visibility = if (showRecButton) View.VISIBLE else View.INVISIBLE
    }

    /**
     * This only disables the buttons; none of them are hidden.
     */
    fun hideControls() {
        setControlsEnabled(false)
    }

    /**
     * 显示播放器控制按钮并同步录制相关 UI
     */
    fun showControls() {
        // Only btnChangeScreen is made visible here; resetUi is the method that hides it again.
        container?.btnChangeScreen?.visibility = View.VISIBLE
        // 更新录像按钮可见性
        updateRecordButtonVisibility()
        // 同步录制状态
        updateRecordingUi()
    }

    fun setViewVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun clearPlayerContainer() {
        // This removes the old inflated layout but not the link between playerView and its old
        // container, which is why detachPlayerView runs afterwards.
        if (binding.liveControl.childCount > 0) {
            binding.liveControl.removeAllViews()
        }
    }

    /**
     * An Android view can have only one parent, so playerView must leave its old container before
     * bindViews adds it to the new one.
     */
    fun detachPlayerView() {
        (playerView.parent as ViewGroup?)?.removeView(playerView)
    }

    fun bindViews(root: View) {
        container = null
        container = LiveViewContainer()
        // This local val shadows the property, so the lines below use a non-null reference instead
        // of repeating safe calls.
        val container = container!!
        // A new animation manager is built for each new container so it never holds views from a
        // discarded layout.
        animManager = LiveViewAnimManager(container)
        container.videoView = root.findViewById(R.id.fl_video_container)
        container.btnBack = root.findViewById(R.id.btn_back)
        container.btnMenu = root.findViewById(R.id.btn_setting)
        container.ivRecordingState = root.findViewById(R.id.iv_record_state)
        container.tvRecordingState = root.findViewById(R.id.tv_video_rec)
        container.tvRecordVideoSize = root.findViewById(R.id.tv_video_size)
        container.btnChangeCamera = root.findViewById(R.id.btn_change_camera)
        container.btnChangeScreen = root.findViewById(R.id.btn_change_screen)
        container.btnChangeRecordState = root.findViewById(R.id.btn_change_record_state)
        container.btnAlbum = root.findViewById(R.id.btn_remote_media)
        container.btnTakePicture = root.findViewById(R.id.btn_taking_picture)
        container.fullScreenContainer = root.findViewById(R.id.full_screen_container)
        container.videoView?.addView(playerView)
        // In landscape the system bars are handled by the fullscreen setup in toggleOrientation.
        if (!isLandscape()) {
            ImmersionBar.with(liveAct)
                .transparentStatusBar()
                .statusBarView(R.id.toolbar)
                .statusBarDarkFont(false)
                .init()
        }
        container.setClickListeners(this)
    }


    fun updatePortraitLayout() {
        clearPlayerContainer()
        // With attachToRoot true, inflate returns binding.liveControl, not the inflated view.
        // Because the old children were cleared first, view lookups in bindViews find only the new
        // layout's views.
        val root = LayoutInflater.from(liveAct).inflate(R.layout.wifi_live_player_portrait, binding.liveControl, true)
        detachPlayerView()
        bindViews(root)
        updateControls()
    }

    fun updateControls() {
        // When not playing, the buttons stay disabled until onPlaying shows and enables them.
        if (isPlaying()) {
            showControls()
            setControlsEnabled(true)  // 只有在视频播放时才启用控制按钮
        } else {
            setControlsEnabled(false)
        }
    }


    fun setupLandscape() {
        clearPlayerContainer()
        val root = LayoutInflater.from(liveAct).inflate(R.layout.wifi_live_player_land, binding.liveControl, true)
        detachPlayerView()
        bindViews(root)
        updateControls()
        // Centering is posted 200 ms after the landscape layout is attached.
        root.postDelayed({ centerVideoView() }, 200)
        binding.root.findViewById<ViewGroup>(R.id.surface_container).setOnClickListener(this)
    }

    fun centerVideoView() {
        // The width follows the player's surface width and the height fills the parent, so the
        // video sits centered. Nothing happens if container is null.
        val lp = FrameLayout.LayoutParams(playerView.surfaceWidth, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        }
        container?.fullScreenContainer?.layoutParams = lp
    }

    /**
     * 确认停止录制请求
     *
     * @param onConfirm 点击确定后需要执行的操作
     */
    fun confirmStopRecording(onConfirm: () -> Unit) {
        // The dialog only asks the user; onConfirm runs only after a positive answer, and cancel
        // just dismisses.
        val dialog = AlertDialogFrag.newInstance(R.string.alert_warning_stop_rec_msg)
        dialog.setPositiveListener(object : AlertDialogFrag.PositiveListener {
            override fun onPositive() {
                dialog.dismiss()
                onConfirm()
            }
        })
        dialog.setCancelListener(object : AlertDialogFrag.CancelListener {
            override fun onCancel() {
                dialog.dismiss()
            }
        })
        dialog.show(liveAct.supportFragmentManager, AlertDialogFrag::class.java.name)
    }

    /**
     * 切换横竖屏显示
     */
    @SuppressLint("SourceLockedOrientationActivity")
    fun toggleOrientation() {
        // Only the system bars and the requested orientation change here. The layout for the new
        // orientation is built by onConfigChanged.
        if (isLandscape()) {
            // 切换竖屏：显示系统栏
            ImmersionBar.with(liveAct)
                .fullScreen(false)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .init()
            liveAct.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            // 切换横屏：隐藏系统栏
            ImmersionBar.with(liveAct)
                .fullScreen(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init()
            // SENSOR_LANDSCAPE allows either landscape direction.
            liveAct.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_back -> {
                liveAct.finish()
            }
            // While recording, the settings screen opens only after the user confirms in the stop
            // dialog.
            R.id.btn_setting -> {
                if (isRecording) {
                    confirmStopRecording {
                        val intent = Intent(liveAct, DeviceSettingAct::class.java)
                        liveAct.startActivity(intent)
                    }
                } else {
                    val intent = Intent(liveAct, DeviceSettingAct::class.java)
                    liveAct.startActivity(intent)
                }
            }
            R.id.btn_change_camera -> {
                if (showRecButton) {
                    setButtonEnableDelay(400)
                    liveAct.presenter.changePip()
                }
            }
            R.id.btn_change_record_state -> {
                // The presenter receives the current flag. isRecording itself changes only when
                // setRecording is called later, and the buttons stay locked for 1500 ms meanwhile.
                if (checkStorageStatus()) {
                    setButtonEnableDelay(1500)
                    liveAct.presenter.startRecord(isRecording)
                }
            }
            R.id.btn_change_screen -> {
                toggleOrientation()
            }
            // Both branches put the same folder_info extra; the only difference is the
            // confirmation step while recording.
            R.id.btn_remote_media -> {
                if (checkStorageStatus()) {
                    if (isRecording) {
                        confirmStopRecording {
                            val intent = Intent(liveAct, FileManagerAct::class.java).apply {
                                putExtra("folder_info", FolderInfo(20, -1, null, 1))
                            }
                            liveAct.startActivity(intent)
                        }
                    } else {
                        val intent = Intent(liveAct, FileManagerAct::class.java).apply {
                            val folderInfo = FolderInfo(20, -1, null, 1)
                            putExtra("folder_info", folderInfo)
                        }
                        liveAct.startActivity(intent)
                    }
                }
            }
            R.id.btn_taking_picture -> {
                if (checkStorageStatus()) {
                    setButtonEnableDelay(800)
                    liveAct.presenter.checkSdCard()
                }
            }
            else -> {
                // btnPlayError has no id case, so it is matched by identity here; tapping it
                // restarts the preview through the presenter.
                if (view != null && view === playerView.btnPlayError) {
                    liveAct.presenter.startMoviePreview()
                }
            }
        }
    }

    /**
     * 检查存储状态
     *
     * @return true 表示可以继续操作，false 表示存储异常
     */
    fun checkStorageStatus(): Boolean {
        // Only these three codes block the action and show a toast. The normal code and any
        // unrecognised status return true.
        when (sdCardStatus) {
            DeviceConstants.WIFI_RET_CARD_REMOVE -> {
                ToastUtil.showToast(R.string.sd_remove)
                return false
            }
            DeviceConstants.WIFI_RET_SDCARD_FULL -> {
                ToastUtil.showToast(R.string.sd_storage_full)
                return false
            }
            DeviceConstants.WIFI_RET_SDCARD_WR_ERROR -> {
                ToastUtil.showToast(R.string.sd_write_error)
                return false
            }
        }
        return true
    }

    fun isLandscape(): Boolean = liveAct.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * release runs first so the old record animation stops and old view references are dropped.
     * The new layout then gets its recording state back through updateControls if the player is
     * playing.
     */
    fun onConfigChanged(newConfig: Configuration) {
        release()
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setupLandscape()
        } else {
            updatePortraitLayout()
        }
    }

    /**
     * Playback is not stopped here; releasePlayer does that.
     */
    fun release() {
        animManager?.toggleRecordAnim(false)
        animManager = null
        container = null
    }

    fun showLoading() {
        playerView.showLoading()
    }

    fun hideLoading() {
        playerView.hideLoading()
    }

    fun startPlayer() {
        playerView.start()
    }

    fun stopPlayer() {
        playerView.stop()
    }

    /**
     * 停止播放并重置播放器监听
     */
    fun releasePlayer() {
        // 先停止播放
        stopPlayer()
        // Unlike release, this leaves animManager in place.
        playerView.resetListener()
        // 清理视图引用
        container = null
    }

    fun stopAndReset() {
        // Restoring the normal code lets the next checkStorageStatus pass until setStatus reports
        // a new status.
        sdCardStatus = DeviceConstants.WIFI_RET_CARD_NORMAL
        stopPlayer()
        resetUi()
    }

    fun resetUi() {
        setViewVisible(container?.btnChangeScreen, false)
        setRecording(false)
        // setRecording refreshes the UI only while playing, and the player was just stopped. This
        // explicit call makes sure the recording indicator, animation and resolution text are
        // cleared in any case.
        updateRecordingUi()
    }

    fun isPlaying(): Boolean = playerView.isPlaying

    /**
     * No action is needed while preparing; the controls stay as updateControls left them.
     */
    override fun onPreparing() = Unit

    override fun onPlayComplete() = Unit

    /**
     * This is the point where controls become usable after a layout rebuild made while the player
     * was not yet playing.
     */
    override fun onPlaying() {
        // 视频开始播放后，显示控制按钮并启用点击
        showControls()
        setControlsEnabled(true)
    }

    override fun onError(what: Int, extra: Int, errorMsg: String?) {
        // The flag is cleared and the recording UI is refreshed explicitly, because setRecording
        // skips the UI update once playback has stopped.
        setRecording(false)
        updateRecordingUi()
    }

    /**
     * A timeout restarts the preview the same way a tap on btnPlayError does.
     */
    override fun onTimeout() {
        liveAct.presenter.startMoviePreview()
    }
}
