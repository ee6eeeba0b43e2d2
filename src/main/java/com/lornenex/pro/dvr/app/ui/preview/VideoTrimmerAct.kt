/*
 * Lets the user choose a time range of a local video and passes it to VideoTrimPresenter for
 * trimming. onCreate reads the DeviceFileInfo extra and sets up VideoCutViewBar and a looping GSY
 * player on the same localPath. The bar's listener writes startPosition and duration, which the
 * progress listener, the time labels and the finish button all read. The presenter drives the
 * loading dialog through showLoading and hideLoading, and reports the output path through
 * showVideoPath, which opens the result. Playback lives in the global GSYVideoManager, so
 * lifecycle callbacks pause it, resume it and finally release it.
 */
package com.lornenex.pro.dvr.app.ui.preview

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.media.view.VideoCutViewBar
import com.lornenex.app.lib.player.view.YQCropVideoView
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseMvpActivity
import com.lornenex.pro.dvr.app.ui.media.MediaInfoAct

import com.lordenor.lib.utils.ToastUtil

import app.device.media.VideoTrimPresenter
import app.device.media.VideoTrimErrorView

class VideoTrimmerAct : BaseMvpActivity<VideoTrimErrorView, VideoTrimPresenter>(),
        VideoTrimErrorView {


    /**
     * Built once in onCreate and reused by showLoading and hideLoading.
     */
    private var loadingDialog: AlertDialog? = null
    private var cutViewBar: VideoCutViewBar? = null
    private lateinit var editVideoView: YQCropVideoView
    private lateinit var startTimeView: TextView
    private lateinit var endTimeView: TextView
    private lateinit var finishBtn: Button
    private lateinit var skipBtn: Button
    private lateinit var cancelBtn: Button

    /**
     * Start of the selected range in milliseconds.
     */
    private var startPosition = 0L
    /**
     * Length added to startPosition wherever the range end is needed; the 30000 default gives 0 to
     * 30000 ms until the bar reports a range.
     */
    private var duration = 30000L
    private var fileInfo: DeviceFileInfo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_layout_video_trimmer)
        // Only builds the dialog; it appears when the presenter calls showLoading.
        showProgressDialog()
        cutViewBar = findViewById(R.id.video_crop_view_bar)
        editVideoView = findViewById(R.id.video_view_trimmer)
        startTimeView = findViewById(R.id.tv_start_time)
        endTimeView = findViewById(R.id.tv_end_time)
        finishBtn = findViewById(R.id.finishBtn)
        skipBtn = findViewById(R.id.btn_skip)
        cancelBtn = findViewById(R.id.cancelBtn)
        // For this package the skip path is hidden, and showVideoPath opens MediaInfoAct instead
        // of the trimmed file.
        val isPartnerApp = packageName == "org.example.partnerapp"
        if (isPartnerApp) {
            skipBtn.visibility = View.GONE
        }
        if (intent != null) {
            fileInfo = intent.getParcelableExtra("media_info")
        } else {
            finish()
        }
        // Dereferences fileInfo with !!, so it needs the media_info extra to be present.
        setupCutViewBar()
        finishBtn.setOnClickListener {
            GSYVideoManager.onPause()
            // Pauses shared playback, then requests the trim; with start 5000 and duration 30000
            // it asks for 5000 to 35000 ms.
            presenter.trimVideo(fileInfo!!, startPosition, startPosition + duration)
        }

        //跳过不处理，直接进入详情
        skipBtn.setOnClickListener {
            // Opens the untrimmed source file, and does nothing when no extra was read.
            fileInfo?.let { it1 -> FileOpenHelper.openFile(it1, this) }
        }
        cancelBtn.setOnClickListener {
            finish()
        }
    }

    /**
     * A second call keeps the existing dialog. setCancelable(false) blocks back and outside taps,
     * so the user closes it with the close icon.
     */
    private fun showProgressDialog() {
        if (loadingDialog == null) {
            val view: View = LayoutInflater.from(this)
                    .inflate(R.layout.layout_progress_alert_dialog, null, false)
            val title: TextView = view.findViewById(R.id.tv_dialog_title)
            val close: ImageView = view.findViewById(R.id.iv_dialog_close)
            close.setOnClickListener { if (loadingDialog != null) loadingDialog!!.dismiss() }
            val msg: String = resources.getString(R.string.show_loading)
            title.text = msg
            loadingDialog = AlertDialog.Builder(this).create()
            loadingDialog?.setCancelable(false)
            loadingDialog?.setView(view)
            // A transparent window background leaves only the inflated layout visible.
            loadingDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    /**
     * Points the bar at the player's file and registers rangeListener before the player is built.
     */
    private fun setupCutViewBar() {
        cutViewBar?.load()
        cutViewBar?.setVideoPath(fileInfo!!.localPath)
        cutViewBar?.setOnVideoCropViewBarListener(rangeListener)
        setupVideoPlayer()
    }

    private fun setupVideoPlayer() {
        val imageView = ImageView(this)
        // Glide loads the file into a thumbnail view that the player shows before playback starts.
        Glide.with(this).load(fileInfo!!.localPath).fitCenter().into(imageView)
        GSYVideoOptionBuilder()
                .setUrl(fileInfo!!.localPath)
                .setThumbImageView(imageView)
                .setIsTouchWiget(false)
                .setIsTouchWigetFull(false)
                .setNeedShowWifiTip(false)
                .setCacheWithPlay(true)
                .setLooping(true)
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onPrepared(url: String?, vararg objects: Any?) {
                        super.onPrepared(url, *objects)
                        updateTimeLabels()
                    }

                    override fun onAutoComplete(url: String?, vararg objects: Any?) {
                        super.onAutoComplete(url, *objects)
                        // When playback reaches the end of the file, it restarts from the range
                        // start instead of 0.
                        editVideoView.setSeekOnStart(startPosition)
                        editVideoView.startPlayLogic()
                    }

                    override fun onClickStartError(url: String?, vararg objects: Any?) {
                        super.onClickStartError(url, *objects)
                        Log.e("VideoCutAct", "onClickStartError: ")
                    }
                })
                .setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
                    // Jump back to the range start once playback passes the selected range end
                    if (currentPosition >= this.duration + startPosition) {
                        // With start 5000 and duration 30000, reaching 35000 ms seeks back to
                        // 5000. A start of 0 seeks to 1 ms instead.
                        if (startPosition == 0L) {
                            editVideoView.seekTo(1)
                        } else {
                            editVideoView.seekTo(startPosition)
                        }
                        GSYVideoManager.onResume(true)
                    }
                }.build(editVideoView)
        editVideoView.startPlayLogic()
    }


    /**
     * Forwards bar gestures to the player and keeps the range fields in step with the bar.
     */
    private val rangeListener: VideoCutViewBar.OnVideoCropViewBarListener =
            object : VideoCutViewBar.OnVideoCropViewBarListener {
                override fun onError(s: String) {}
                // Holds playback still while the user drags.
                override fun onTouchDown() {
                    GSYVideoManager.onPause()
                }

                override fun onTouchUp() {
                }

                // Stores the bar's second value as the length added to startPosition, so 2000 and
                // 12000 loop from 2000 to 14000 ms.
                override fun onRangeChange(startTime: Long, endTime: Long) {
                    startPosition = startTime
                    duration = endTime
                    editVideoView.seekTo(startPosition)
                    GSYVideoManager.onResume(true)
                    updateTimeLabels()
                }

                // Moves only the start and keeps duration, so a window of 2000 to 14000 shifts to
                // 4000 to 16000 when startTime becomes 4000.
                override fun onTouchChange(startTime: Long) {
                    startPosition = startTime
                    editVideoView.seekTo(startPosition)
                    GSYVideoManager.onResume(true)
                    updateTimeLabels()
                }

            }

    private fun updateTimeLabels() {
        // stringForTime truncates to whole seconds, so 35999 ms shows as 35.
        startTimeView.text = CommonUtil.stringForTime(startPosition)
        endTimeView.text = CommonUtil.stringForTime(duration + startPosition)
    }

    /**
     * Ignores its arguments and shows the onCreate dialog unless it is already visible.
     */
    override fun showLoading(TYPE: Int, autoFinish: Boolean, delayMillis: Int) {
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    /**
     * Ignores its arguments and dismisses the dialog if one was built.
     */
    override fun hideLoading(TYPE: Int, backToInitState: Boolean) {
        if (null != loadingDialog) loadingDialog!!.dismiss()
    }

    /**
     * Receives the trimmed file's path from the presenter.
     */
    override fun showVideoPath(videoSource: String) {
        ToastUtil.showToastText(resources.getString(R.string.finish))
        // Sets the result code 18 before navigating away.
        setResult(18)
        val isPartnerApp = packageName == "org.example.partnerapp"
        if (isPartnerApp) {
            val intent = Intent(this, MediaInfoAct::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Together with SINGLE_TOP, this reuses a MediaInfoAct already in the task and clears
            // the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("tag_is_remote", false)
            startActivity(intent)
        } else {
            // Builds a record for the trimmed path, copying name, folder and mediaType from the
            // source file.
            val deviceFileInfo = DeviceFileInfo()
            deviceFileInfo.localPath = videoSource
            deviceFileInfo.name = fileInfo!!.name
            deviceFileInfo.folder = fileInfo!!.folder
            deviceFileInfo.mediaType = fileInfo!!.mediaType
            FileOpenHelper.openFile(deviceFileInfo, this)
        }
    }

    /**
     * Releases the cut bar, nulls it and releases every GSY player.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (null != cutViewBar) {
            cutViewBar!!.release()
            cutViewBar = null
        }
        GSYVideoManager.releaseAllVideos()
    }

    /**
     * Pauses the shared player whenever the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    /**
     * Gives the presenter this activity as its view, so the presenter's callbacks land in the
     * methods above.
     */
    override fun createPresenter(): VideoTrimPresenter {
        return VideoTrimPresenter(this)
    }
}
