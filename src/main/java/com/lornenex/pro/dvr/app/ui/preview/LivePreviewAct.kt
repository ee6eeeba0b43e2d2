/*
 * Live camera preview screen that passes the presenter's stream and device-state callbacks to a
 * LiveVideoViewControl built on the inflated layout. onResume starts the preview, onPause stops
 * the player and disposes recording, and onDestroy releases the player. The REFRESH and STATE
 * loading codes are handled by the controller, and all other codes fall back to the base activity.
 * SD card states, recording changes and resolution updates change the controller's UI. Network
 * errors send the user back home instead of showing a message.
 */
package com.lornenex.pro.dvr.app.ui.preview

import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Bundle
import app.device.presenter.LivePresenter
import app.device.presenter.LivePreviewView
import com.lornenex.app.lib.device.config.DeviceConstants
import com.lornenex.app.lib.device.exception.SdCardException
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseMvpActivity
import com.lornenex.pro.dvr.app.databinding.WifiLiveParentViewBinding
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.utils.ToastUtil
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException

class LivePreviewAct : BaseMvpActivity<LivePreviewView, LivePresenter>(), LivePreviewView {

    /**
     * Holds the most recent shutter sound player made in onTakePictureSuccess.
     */
    private var mediaPlayer: MediaPlayer? = null

    private lateinit var liveParentViewBinding: WifiLiveParentViewBinding

    /**
     * Lazy because the binding is only assigned in onCreate. Touching the controller earlier
     * throws for the uninitialized lateinit binding.
     */
    private val controller: LiveVideoViewControl by lazy {
        LiveVideoViewControl(this, liveParentViewBinding)
    }

    override fun createPresenter(): LivePresenter = LivePresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        liveParentViewBinding = WifiLiveParentViewBinding.inflate(layoutInflater)
        setContentView(liveParentViewBinding.root)

    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops playback. onResume restarts it through the presenter, which
        // calls back playLive.
        controller.stopAndReset()
        presenter.disposeRecord()
    }

    override fun onResume() {
        super.onResume()
        presenter.startMoviePreview()
    }

    override fun onDestroy() {
        // The player is released while the activity is still intact, before super.onDestroy.
        controller.releasePlayer()
        super.onDestroy()
    }

    override fun onBackPressedSupport() {
        // 支持横屏下返回键退出全屏
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            controller.toggleOrientation()
        } else {
            super.onBackPressedSupport()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        controller.onConfigChanged(newConfig)
    }

    override fun playLive(url: String, code: Int) {
        controller.playUrl(url, code)
    }

    /**
     * Controls are hidden when a preview load starts and the player starts when it completes.
     */
    override fun onPreviewLoadComplete() {
        controller.startPlayer()
    }

    override fun onPreviewLoadStart() {
        controller.hideControls()
    }

    override fun showLoading(code: Int, showMask: Boolean, timeoutMillis: Int) {
        // The controller shows loading for LOADING_REFRESH and LOADING_STATE. It hides it for
        // LOADING_REFRESH, and for LOADING_STATE only when the load fails (immediately is false);
        // after a successful load the player hides it once the stream plays.
        if (code == MvpConfig.LOADING_REFRESH || code == MvpConfig.LOADING_STATE) {
            controller.showLoading()
        } else {
            super.showLoading(code, showMask, timeoutMillis)
        }
    }

    override fun hideLoading(code: Int, immediately: Boolean) {
        if (code == MvpConfig.LOADING_REFRESH || (code == MvpConfig.LOADING_STATE && !immediately)) {
            controller.hideLoading()
        } else {
            super.hideLoading(code, immediately)
        }
    }

    override fun onSensorNumChanged() {
        ToastUtil.showToast(R.string.toast_sensor_num_changed)
        // Passing true restarts the preview after the sensor count changed, rather than the plain
        // start used in onResume.
        presenter.startMoviePreview(true)
    }

    override fun onEmergencyRecChanged(start: Boolean, autoStop: Boolean) {
        super.onEmergencyRecChanged(start, autoStop)
        // Unlike updateRecordState, this also refreshes the recording UI after setting the flag.
        controller.setRecording(start)
        controller.updateRecordingUi()
    }

    override fun updateSettingOption(resolution: String) {
        controller.setResolutionRatio(resolution)
    }

    override fun setMultiCamera(enable: Boolean) {
        controller.setRecordButtonVisible(enable)
    }

    override fun updateRecordState(unMuted: Boolean) {
        // Sets the controller's recording flag without calling updateRecordingUi.
        controller.setRecording(unMuted)
    }

    override fun onTakePictureSuccess() {
        // Each successful picture creates a new player from the raw sound. The completion listener
        // releases it after the sound plays.
        mediaPlayer = MediaPlayer.create(this, R.raw.recording_ring)
        mediaPlayer?.setOnPreparedListener { mp ->
            mp.start()
        }
        mediaPlayer?.setOnCompletionListener { mp ->
            mp.release()
        }
        mediaPlayer?.start()
    }

    override fun onSdStateChanged(state: String) {
        super.onSdStateChanged(state)
        // The status is always shown first. A write error or a full card also clears the recording
        // flag, and other states leave it unchanged.
        controller.setStatus(state)
        if (state == DeviceConstants.WIFI_RET_SDCARD_WR_ERROR || state == DeviceConstants.WIFI_RET_SDCARD_FULL) {
            controller.setRecording(false)
        }
    }

    override fun showSdCardFull() {
    }

    /**
     * The stack trace is printed for every error. An SdCardException updates the status, and
     * connection, socket or timeout errors leave the screen through backHome. Anything else goes
     * to the base error display.
     */
    override fun showError(code: Int, msg: String?, error: Throwable?) {
        error?.printStackTrace()
        when (error) {
            is SdCardException -> controller.setStatus(error.status)
            is ConnectException, is SocketException, is SocketTimeoutException -> backHome()
            else -> super.showError(code, msg, error)
        }
    }
}
