/*
 * Shows the live video stream from a connected recorder device and passes its button presses,
 * device status codes and player events to and from a presenter. Clicks go through a view emitter
 * into one rate-limited subscription that dispatches by view id. Player and presenter callbacks
 * enable or disable the controls and update the recording indicator. onResume asks for a live URL
 * the first time and resumes the preview afterwards; onPause stops the player, and onDestroy
 * releases the player, the download service binding and the device manager. A bound download
 * service reports finished downloads through a main-thread handler, which then unbinds it.
 */
package com.lornenex.pro.dvr.app.ui.preview

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.lornenex.app.lib.device.aidl.IDownloadCallback
import com.lornenex.app.lib.device.aidl.IDownloadService
import com.lornenex.app.lib.device.exception.SdCardException
import com.lornenex.app.lib.device.manager.DeviceFactory
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.DiskInfo
import com.lornenex.app.lib.device.module.SdCardInfo
import com.lornenex.app.lib.device.service.DownloadFileService
import com.lornenex.app.lib.player.live.IUcamMediaPlayer
import com.lornenex.app.lib.player.view.YQLiveVideoView
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseMVPFragment
import com.lornenex.pro.dvr.app.ui.device.DeviceSettingAct
import com.lornenex.pro.dvr.app.ui.dialog.AlertDialogFrag
import com.lornenex.pro.dvr.app.ui.media.MediaInfoAct
import com.lordenor.lib.utils.BaseUtils

import d4.ToastUtils

import e3.LivePreviewPresenter
import e3.LivePreviewView

import i4.SourceEmitter
import i4.ViewEmitterProvider

import io.reactivex.rxjava3.core.Observable

import j4.DisposableGroup

import java.lang.ref.WeakReference
import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import s0.BarMode
import s0.StatusBarHelper

/**
 * Serves as the presenter's view, as the player's preparing, prepared and error listener, and as
 * the source of clicked views for the click stream, which hands it an emitter through subscribe.
 */
class LivePreviewFrag : BaseMVPFragment<LivePreviewView, LivePreviewPresenter>(), LivePreviewView,
    IUcamMediaPlayer.OnPreparingListener, IUcamMediaPlayer.OnPreparedListener, IUcamMediaPlayer.OnErrorListener,
    ViewEmitterProvider<View> {
    /**
     * Created on first use by obtainHandler when a download completes; its pending messages are
     * dropped in onDestroy.
     */
    private var messageHandler: PreviewHandler? = null
    /**
     * Non-null only between onServiceConnected and a disconnect or onDestroy; every call uses ?.
     * so a null service turns each call into a no-op.
     */
    private var downloadService: IDownloadService? = null
    /**
     * Set by subscribe; until then the click listeners call onNext on null, so early clicks are
     * dropped.
     */
    private var viewEmitter: SourceEmitter<View>? = null
    /**
     * The dialog, radio group and sure button are built once in showOptionDialog and reused on
     * later calls.
     */
    private var optionDialog: AlertDialog? = null
    private var sureButton: TextView? = null
    private var radioGroup: RadioGroup? = null
    /**
     * Storage type of the last checked radio option, passed to presenter.selectStorage when the
     * sure button is pressed; it is 0 until the checked-change listener runs.
     */
    private var selectType = 0
    private var videoView: YQLiveVideoView? = null
    /**
     * Becomes true on the first setDataSourceUrl and is never set back to false here; onResume
     * uses it to choose between resumePreview and requestLiveUrl.
     */
    private var hasDataSource = false
    /**
     * Set when status "8" makes the fragment request a new URL, and cleared again in
     * resumePlayback.
     */
    private var waitReload = false
    private lateinit var btnFullScreen: AppCompatImageButton
    private lateinit var btnDvrHalf: AppCompatImageButton
    private lateinit var btnCapture: View
    private lateinit var btnCaptureFull: AppCompatImageButton
    private lateinit var btnMedia: View
    private lateinit var btnSetting: AppCompatImageButton
    private lateinit var btnRecToggle: AppCompatImageButton
    private lateinit var btnCameraSwitch: AppCompatImageButton
    private lateinit var btnFullCamSwitch: AppCompatImageButton
    private lateinit var ivRecState: ImageView
    private lateinit var tvCameraStatus: TextView
    private lateinit var llFullControls: LinearLayout
    private lateinit var statusBar: View
    private lateinit var llControls: LinearLayout
    private lateinit var flVideoContainer: FrameLayout

    /**
     * Holds the click subscription; it is disposed in onDestroy after super.onDestroy.
     */
    private val compositeDisposable = DisposableGroup()
    /**
     * Both values are created lazily, on first use. The callback must be the same instance for
     * registerCallback and unregisterCallback, which the lazy holder guarantees.
     */
    private val intentLazy = lazy { Intent() }
    private val callbackLazy = lazy { DownloadCallback(this) }

    /**
     * Once bound, the binder is wrapped and the callback is registered before startDownload, so
     * the callback is already in place when the download begins.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            downloadService = IDownloadService.Stub.asInterface(service)
            downloadService?.registerCallback(callback)
            downloadService?.startDownload()
        }

        // Android calls this only when the connection is lost unexpectedly, not on unbindService,
        // so the normal cleanup happens in onDestroy instead.
        override fun onServiceDisconnected(name: ComponentName) {
            downloadService?.unregisterCallback(callback)
            downloadService = null
        }
    }

    /**
     * The presenter is built with the host activity.
     */
    override fun createPresenter(): LivePreviewPresenter {
        return LivePreviewPresenter(_mActivity)
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_live
    }

    /**
     * Finds the views and wires every listener. The recording toggle starts disabled and is
     * enabled only by enableRecToggle or handleCameraStatus.
     */
    override fun initViews() {
        super.initViews()
        videoView = findViewById(R.id.live_video)
        btnFullScreen = findViewById(R.id.btn_full_screen)
        btnDvrHalf = findViewById(R.id.dvr_half)
        btnCapture = findViewById(R.id.btn_taking_picture)
        btnCaptureFull = findViewById(R.id.btn_taking_picture_full_screen)
        btnMedia = findViewById(R.id.btn_remote_media)
        btnSetting = findViewById(R.id.btn_device_setting)
        btnRecToggle = findViewById(R.id.dvr_rec_toggle)
        btnCameraSwitch = findViewById(R.id.btn_change_camera)
        btnFullCamSwitch = findViewById(R.id.btn_full_change_camera)
        ivRecState = findViewById(R.id.iv_record_state)
        tvCameraStatus = findViewById(R.id.dvr_camera_status)
        llFullControls = findViewById(R.id.ll_control_video_full_screen_view)
        statusBar = findViewById(R.id.status_bar)
        llControls = findViewById(R.id.ll_control_view)
        flVideoContainer = findViewById(R.id.fl_control_video_view)

        btnRecToggle.isEnabled = false
        // The full-screen buttons call toggleFullScreen directly, bypassing the rate-limited click
        // stream.
        btnFullScreen.setOnClickListener { toggleFullScreen() }
        btnDvrHalf.setOnClickListener { toggleFullScreen() }

        // Button clicks are pushed through the emitter below and handled here at a limited rate
        compositeDisposable.add(
            Observable.u1(this)
                .O6(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
                .b6 { view ->
                    when (view.id) {
                        R.id.btn_change_camera, R.id.btn_full_change_camera -> {
                            presenter.switchCamera()
                        }

                        // A selected recording toggle means recording is active (see
                        // setRecordingState), so a confirmation is asked first. After
                        // confirmation, both ids go to presenter.navigateTo. Without recording,
                        // settings opens through onToolbarAction and media through
                        // presenter.navigateTo.
                        R.id.btn_device_setting, R.id.btn_remote_media -> {
                            if (btnRecToggle.isSelected) {
                                confirmStopRecording(view.id)
                            } else {
                                if (view.id == R.id.btn_device_setting) {
                                    onToolbarAction(R.id.btn_device_setting)
                                } else {
                                    presenter.navigateTo(view.id)
                                }
                            }
                        }

                        // All controls and the toggle stay disabled until the device replies
                        // through handleCameraStatus or enableRecToggle. The current selected
                        // state (true while recording) tells the presenter which way to switch.
                        R.id.dvr_rec_toggle -> {
                            setControlsEnabled(false)
                            btnRecToggle.isEnabled = false
                            presenter.toggleRecording(btnRecToggle.isSelected)
                        }

                        // Both capture buttons stay disabled until enableCaptureOnStart, status
                        // "10" or an SdCardException turns them back on.
                        R.id.btn_taking_picture, R.id.btn_taking_picture_full_screen -> {
                            setCaptureEnabled(false)
                            presenter.takePicture()
                        }

                        // The player's error button retries by fetching a fresh live URL.
                        R.id.btn_play_error -> {
                            presenter.requestLiveUrl()
                        }

                        else -> {}
                    }
                }
        )

        // Each of these views is fed into the click stream above; the when block tells them apart
        // by view id.
        btnCapture.setOnClickListener { viewEmitter?.onNext(it) }
        btnCaptureFull.setOnClickListener { viewEmitter?.onNext(it) }
        btnRecToggle.setOnClickListener { viewEmitter?.onNext(it) }
        btnMedia.setOnClickListener { viewEmitter?.onNext(it) }
        btnSetting.setOnClickListener { viewEmitter?.onNext(it) }
        btnCameraSwitch.setOnClickListener { viewEmitter?.onNext(it) }
        btnFullCamSwitch.setOnClickListener { viewEmitter?.onNext(it) }
        videoView?.btnPlayError?.setOnClickListener { viewEmitter?.onNext(it) }

        // The listeners are cleared again through resetListener in onDestroy.
        videoView?.setOnPreparingListener(this)
        videoView?.setOnPreparedListener(this)
        videoView?.setOnErrorListener(this)
    }

    /**
     * Controls stay disabled until onPrepared. On the first resume, hasDataSource is false, so
     * requestLiveUrl leads to setDataSourceUrl; after a pause, resumePreview is used instead.
     */
    override fun onResume() {
        super.onResume()
        setControlsEnabled(false)
        if (hasDataSource) {
            presenter.resumePreview()
        } else {
            presenter.requestLiveUrl()
        }
    }

    /**
     * Disposes the presenter's pending work, clears the recording indicator locally, and stops and
     * releases the player. hasDataSource stays true, so the next onResume calls resumePreview.
     */
    override fun onPause() {
        super.onPause()
        presenter.mCompositeDisposable.dispose()
        setRecordingState(false)
        videoView?.stop()
        videoView?.release()
    }

    /**
     * The camera switch state follows the URL: a URL containing "av4" unselects it, one containing
     * "av5" selects it, and any other URL leaves it unchanged. "av4" is checked first, so a URL
     * containing both unselects the switch.
     */
    override fun setDataSourceUrl(url: String) {
        if (url.contains("av4")) {
            btnCameraSwitch.isSelected = false
        } else if (url.contains("av5")) {
            btnCameraSwitch.isSelected = true
        }
        videoView?.setDataSource(url)
        hasDataSource = true
    }

    /**
     * Only the media and settings ids are handled; any other id does nothing.
     */
    override fun onToolbarAction(id: Int) {
        when (id) {
            R.id.btn_remote_media -> {
                presenter.requestSdCardInfo()
            }

            R.id.btn_device_setting -> {
                // For this one app id, settings open through an implicit action instead of
                // DeviceSettingAct. startActivity throws ActivityNotFoundException if nothing
                // handles that action.
                val intent = if (getAppId() == "com.lornenex.app.dvr.third.audi") {
                    val custom = Intent()
                    custom.action = "com.lornenex.app.dvr.third.audi.AudioDeviceSettingAct"
                    custom
                } else {
                    Intent(_mActivity, DeviceSettingAct::class.java)
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Called by the presenter to re-enable only the two capture buttons.
     */
    override fun enableCaptureOnStart() {
        setCaptureEnabled(true)
    }

    /**
     * The player is destroyed before the services are released. Unregistering and unbinding each
     * sit in their own try, so a failure in one, such as unbinding a service that is not bound,
     * does not skip the other. Pending handler messages are then removed, before the click stream
     * is disposed and the device manager reset.
     */
    override fun onDestroy() {
        videoView?.destroy()
        videoView?.resetListener()
        val bound = getSocketService()
        bound?.exit()
        try {
            downloadService?.unregisterCallback(callback)
        } catch (_: Exception) {
        }
        try {
            context?.unbindService(serviceConnection)
        } catch (_: Exception) {
        }
        downloadService = null
        messageHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
        compositeDisposable.dispose()
        DeviceFactory.resetDeviceManager()
    }

    override fun isSupportLoading(): Boolean {
        return true
    }

    /**
     * Types 63 and 47 show their spinner on the video view; every other type uses the base
     * fragment's loading.
     */
    override fun showLoading(type: Int) {
        if (type == 63 || type == 47) {
            videoView?.showLoading()
        } else {
            super.showLoading(type)
        }
    }

    /**
     * Only type 47 is hidden on the video view; every other type, 63 included, goes to the base
     * fragment.
     */
    override fun hideLoading(type: Int, success: Boolean) {
        if (type == 47) {
            videoView?.hideLoading()
        } else {
            super.hideLoading(type, success)
        }
    }

    /**
     * Receives the emitter when the click stream subscribes; the click listeners push views into
     * it.
     */
    override fun subscribe(emitter: SourceEmitter<View>) {
        viewEmitter = emitter
    }

    /**
     * Only logs the error codes and message; retrying is left to the player's error button, which
     * requests a new live URL.
     */
    override fun onError(what: Int, extra: Int, msg: String?) {
        Log.e("LivePreviewFrag", "onError: var2:$what ,var3:$extra msg:$msg")
    }

    override fun onPreparing() {
        setControlsEnabled(false)
    }

    /**
     * Once the stream is prepared, the recording state is synced, the controls are enabled and the
     * status monitor is started.
     */
    override fun onPrepared() {
        presenter.syncRecordingState()
        setControlsEnabled(true)
        presenter.startStatusMonitor()
    }

    /**
     * Covers every control except the recording toggle, which has its own enable path.
     */
    override fun setControlsEnabled(enabled: Boolean) {
        btnFullScreen.isEnabled = enabled
        btnCameraSwitch.isEnabled = enabled
        btnMedia.isEnabled = enabled
        btnCapture.isEnabled = enabled
        btnCaptureFull.isEnabled = enabled
        btnSetting.isEnabled = enabled
        btnFullCamSwitch.isEnabled = enabled
    }

    private fun setCaptureEnabled(enabled: Boolean) {
        btnCapture.isEnabled = enabled
        btnCaptureFull.isEnabled = enabled
    }

    override fun enableRecToggle() {
        btnRecToggle.isEnabled = true
    }

    override fun onRecordingChanged(isRecording: Boolean) {
        setRecordingState(isRecording)
    }

    /**
     * The recording toggle is enabled first, for every status. The status string then picks the
     * branch. Afterwards the status is refreshed, and playback is either synced or restarted.
     * Example "-7": controls enabled, presenter told recording stopped, indicator hidden, sd_full
     * toast, then the shared tail runs.
     */
    override fun handleCameraStatus(info: CommonInfo) {
        btnRecToggle.isEnabled = true
        when (info.status) {
            "8" -> {
                // The toast is shown only while the fragment is attached; waitReload and the URL
                // request happen either way.
                if (isAdded) ToastUtils.show(requireActivity(), getString(R.string.toast_sensor_num_changed))
                waitReload = true
                presenter.requestLiveUrl()
            }

            "6", "3" -> {
                onDeviceDisconnected()
            }

            "9" -> {
                ToastUtils.show(requireContext(), getString(R.string.sd_insert))
            }

            "-8" -> {
                setControlsEnabled(true)
                presenter.updateRecordingState(false)
                setRecordingState(false)
                ToastUtils.show(_mActivity, _mActivity.resources.getString(R.string.sd_write_error))
            }

            "-7" -> {
                setControlsEnabled(true)
                presenter.updateRecordingState(false)
                setRecordingState(false)
                ToastUtils.show(_mActivity, _mActivity.resources.getString(R.string.sd_full))
            }

            "1" -> {
                setControlsEnabled(true)
                presenter.updateRecordingState(true)
            }

            "2" -> {
                setControlsEnabled(true)
                presenter.updateRecordingState(false)
            }

            "10" -> {
                setControlsEnabled(true)
                setCaptureEnabled(true)
                ToastUtils.show(requireContext(), getString(R.string.sd_remove))
            }

            "11" -> {
                ToastUtils.show(requireContext(), getString(R.string.toast_emergency_rec_started))
                setRecordingState(true)
            }

            "12" -> {
                ToastUtils.show(requireContext(), getString(R.string.toast_emergency_rec_stopped))
                setControlsEnabled(true)
            }

            else -> {}
        }
        presenter.refreshStatus()
        // A playing stream has its recording state synced. An idle player that is not preparing
        // but has a data source is started again. With no data source, nothing is started.
        if (videoView != null && videoView!!.isPlaying) {
            presenter.syncRecordingState()
        } else if (videoView?.isPreparing != true) {
            if (videoView?.dataSource != null) {
                videoView?.start()
            }
        }
    }

    /**
     * SocketTimeoutException is not a subclass of SocketException, so both are checked. SD card
     * errors re-enable the controls and capture buttons; every other error goes to the base
     * fragment.
     */
    override fun showError(code: Int, msg: String?, e: Throwable?) {
        e?.printStackTrace()
        if (e is SdCardException) {
            setControlsEnabled(true)
            setCaptureEnabled(true)
            ToastUtils.show(_mActivity, _mActivity.resources.getString(R.string.sd_full))
        } else if (e is SocketException || e is SocketTimeoutException) {
            onDeviceDisconnected()
        } else {
            super.showError(code, msg, e)
        }
    }

    /**
     * More than one storage option opens the chooser with pos preselected. One option, a null
     * sdCardInfo, or any exception while reading the list opens the media screen with no disk.
     * Example: two options show the dialog; a single option goes straight to MediaInfoAct.
     */
    override fun onSdCardOptions(sdCardInfo: SdCardInfo?, pos: Int) {
        if (sdCardInfo != null) {
            try {
                if (sdCardInfo.list.option.size > 1) {
                    showOptionDialog(sdCardInfo.list.option, pos)
                } else {
                    openMediaInfo(null)
                }
            } catch (_: Exception) {
                openMediaInfo(null)
            }
        } else {
            openMediaInfo(null)
        }
    }

    /**
     * The remote flag is always true from this screen; diskInfo may be null.
     */
    override fun openMediaInfo(diskInfo: DiskInfo?) {
        val intent = Intent(_mActivity, MediaInfoAct::class.java)
        intent.putExtra("disk_info", diskInfo)
        intent.putExtra("tag_is_remote", true)
        startActivity(intent)
    }

    /**
     * Clears the reload flag, then starts playback whether or not the flag was set.
     */
    override fun resumePlayback() {
        if (waitReload) {
            waitReload = false
        }
        videoView?.start()
    }

    override fun showStatusText(text: String) {
        tvCameraStatus.text = text
    }

    /**
     * Setting the app's own package makes the intent explicit, which bindService requires.
     * BIND_AUTO_CREATE starts the service if it is not running.
     */
    override fun bindDownloadService() {
        bindIntent.action = "android.intent.action.download.service"
        bindIntent.setPackage(requireActivity().packageName)
        context?.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun getCurrentUrl(): String? {
        return presenter.getLiveUrl()
    }

    /**
     * More than one camera shows the switch. Otherwise it becomes INVISIBLE, which keeps its
     * layout space. applyFullScreenParams copies this visibility to the full-screen switch.
     */
    override fun updateChangeCameraVisibility(count: Int) {
        if (count > 1) {
            btnCameraSwitch.visibility = View.VISIBLE
        } else {
            btnCameraSwitch.visibility = View.INVISIBLE
        }
    }

    private fun setFullScreenControlsVisibility(visibility: Int) {
        llFullControls.visibility = visibility
    }

    /**
     * The radio buttons and the checked-change listener are built from the options of the first
     * call only. Later calls reuse them and change only the checked position.
     */
    private fun showOptionDialog(options: ArrayList<SdCardInfo.ListBean.OptionBean>, pos: Int) {
        if (optionDialog == null) {
            val inflater = LayoutInflater.from(_mActivity)
            val view = inflater.inflate(R.layout.layout_alert_radio, null, false)
            radioGroup = view.findViewById(R.id.radio_group)
            sureButton = view.findViewById(R.id.alert_sure)
            val cancelButton = view.findViewById<TextView>(R.id.alert_cancel)

            cancelButton.setOnClickListener { optionDialog!!.dismiss() }

            try {
                // Each button id equals its option index, so the checked id indexes options
                // directly and check(pos) selects option pos. The first button uses a different
                // layout from the rest.
                for (index in 0 until options.size) {
                    if (index == 0) {
                        val button = LayoutInflater.from(_mActivity)
                            .inflate(R.layout.layout_radio_button, null) as RadioButton
                        button.id = index
                        button.text = options[index].getName()
                        radioGroup?.addView(button)
                    } else {
                        val button = LayoutInflater.from(_mActivity)
                            .inflate(R.layout.layout_radio_button_second, null) as RadioButton
                        button.id = index
                        button.text = options[index].getName()
                        radioGroup?.addView(button)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            radioGroup?.setOnCheckedChangeListener { _: RadioGroup?, i: Int ->
                try {
                    selectType = options[i].getType()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val builder = AlertDialog.Builder(_mActivity)
            optionDialog = builder.create()
            optionDialog!!.setView(view)
            val window = optionDialog!!.window
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // The position is checked before showing, which can fire the listener and set selectType.
        // The sure button listener is bound again on each show.
        radioGroup?.check(pos)
        optionDialog!!.show()
        sureButton?.setOnClickListener {
            presenter.selectStorage(selectType)
            optionDialog!!.dismiss()
        }
    }

    /**
     * type is the clicked view id. The confirm listener later passes it to presenter.navigateTo.
     */
    private fun confirmStopRecording(type: Int) {
        val alertDialog = AlertDialogFrag.newInstance(R.string.alert_warning_stop_rec_msg)
        alertDialog.setPositiveListener(DialogConfirmListener(alertDialog, this, type))
        alertDialog.setCancelListener(
            DialogCancelListener(
                alertDialog
            )
        )
        alertDialog.show(childFragmentManager, AlertDialogFrag::class.java.name)
    }

    /**
     * The toggle's selected state is what the click handler reads as "recording". The status text
     * is shown only if it is non-empty, and the flash drawable is loaded into the indicator with
     * Glide.
     */
    private fun setRecordingState(isRecording: Boolean) {
        btnRecToggle.isSelected = isRecording
        if (isRecording) {
            ivRecState.visibility = View.VISIBLE
            val statusText: CharSequence = tvCameraStatus.text
            tvCameraStatus.visibility = if (statusText.isNotEmpty()) View.VISIBLE else View.GONE
            Glide.with(this).x().m(R.drawable.flash).into(ivRecState)
        } else {
            ivRecState.visibility = View.GONE
            tvCameraStatus.visibility = View.GONE
        }
    }

    /**
     * Picks the opposite of the current orientation and requests it; the layout itself is
     * rearranged in onConfigurationChanged when the change reaches this fragment.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun toggleFullScreen() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            StatusBarHelper.of(this).fullScreen(false).barMode(BarMode.FLAG_SHOW_BAR).commit()
            _mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            StatusBarHelper.of(this).fullScreen(true).barMode(BarMode.FLAG_HIDE_BAR).commit()
            _mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    /**
     * onDownloadComplete can arrive on a binder thread, so a class-wide lock makes sure only one
     * handler is created.
     */
    private fun obtainHandler(): Handler {
        synchronized(LivePreviewFrag::class.java) {
            if (messageHandler == null) {
                messageHandler = PreviewHandler(this)
            }
            return messageHandler!!
        }
    }

    private val bindIntent: Intent
        get() = intentLazy.value

    private val callback: DownloadCallback
        get() = callbackLazy.value

    /**
     * Landscape hides the portrait controls and lets the video fill the parent. Portrait restores
     * the controls and sets the video height to width × 9 / 16 with integer division: a width of
     * 1080 gives 9720 / 16 = 607 px.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setControlsVisibility(View.GONE)
            videoView?.layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The surface size is only known after the new layout pass
            flVideoContainer.postDelayed({ applyFullScreenParams() }, 200L)
        } else {
            setControlsVisibility(View.VISIBLE)
            setFullScreenControlsVisibility(View.GONE)
            _mActivity.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            videoView?.layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.displayMetrics.widthPixels * 9 / 16
            )
            flVideoContainer.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Sizes the container to the video surface and centers it. The layout params must be
     * FrameLayout params, and videoView must be non-null here.
     */
    private fun applyFullScreenParams() {
        val layoutParams = flVideoContainer.layoutParams as FrameLayout.LayoutParams
        layoutParams.height = videoView!!.getSurfaceHeight()
        layoutParams.width = videoView!!.getSurfaceWidth()
        layoutParams.gravity = Gravity.CENTER
        flVideoContainer.layoutParams = layoutParams
        flVideoContainer.visibility = View.VISIBLE
        // The full-screen camera switch mirrors the portrait switch, so it is hidden whenever only
        // one camera exists.
        btnFullCamSwitch.visibility = btnCameraSwitch.visibility
        setFullScreenControlsVisibility(View.VISIBLE)
    }

    /**
     * In landscape, back returns to portrait and consumes the event; in portrait, the base
     * fragment handles it.
     */
    override fun onBackPressedSupport(): Boolean {
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toggleFullScreen()
            true
        } else super.onBackPressedSupport()
    }

    /**
     * The title layout may be null and is then skipped.
     */
    private fun setControlsVisibility(visibility: Int) {
        statusBar.visibility = visibility
        getTitleLayout()?.visibility = visibility
        llControls.visibility = visibility
    }

    /**
     * Runs on the main looper and holds the fragment only weakly, so queued messages do not keep a
     * destroyed fragment alive.
     */
    class PreviewHandler(fragment: LivePreviewFrag) : Handler(Looper.getMainLooper()) {
        private val frag: WeakReference<LivePreviewFrag> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = frag.get() ?: return
            // Unbinds only while the download service is running. Any exception, such as a missing
            // binding or a detached fragment, is swallowed.
            if (msg.what == DOWNLOAD_MSG) {
                try {
                    if (BaseUtils.isServiceRunning(DownloadFileService::class.java.name)) {
                        fragment.requireActivity().unbindService(fragment.serviceConnection)
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Only completion acts: it posts DOWNLOAD_MSG so the unbind happens on the main thread. The
     * other callbacks are empty.
     */
    private class DownloadCallback(private val frag: LivePreviewFrag) : IDownloadCallback.Stub() {
        override fun onDownloadComplete(fileInfo: DeviceFileInfo) {
            val msg = Message()
            msg.what = DOWNLOAD_MSG
            frag.obtainHandler().sendMessage(msg)
        }

        override fun onDownloadError(error: String?, deviceFileInfo: DeviceFileInfo) {
        }

        override fun onDownloadProgress(fileInfo: DeviceFileInfo) {
        }

        override fun onDownloadedCount(done: Int, total: Int) {
        }
    }

    companion object {
        /**
         * DOWNLOAD_MSG is the message code PreviewHandler checks. DEBOUNCE_MILLIS is the 1500 ms
         * interval given to the click stream.
         */
        const val DOWNLOAD_MSG = 0x3
        const val DEBOUNCE_MILLIS: Long = 1500
    }

    /**
     * Dismisses the dialog, then navigates with the view id that asked for confirmation.
     */
    private class DialogConfirmListener(
        private val alertDialog: AlertDialogFrag,
        private val fragment: LivePreviewFrag,
        private val type: Int
    ) : AlertDialogFrag.PositiveListener {
        override fun onPositive() {
            alertDialog.dismiss()
            fragment.presenter.navigateTo(type)
        }
    }

    /**
     * Only dismisses the dialog; recording goes on and no navigation happens.
     */
    private class DialogCancelListener(private val alertDialog: AlertDialogFrag) :
        AlertDialogFrag.CancelListener {
        override fun onCancel() {
            alertDialog.dismiss()
        }
    }
}
