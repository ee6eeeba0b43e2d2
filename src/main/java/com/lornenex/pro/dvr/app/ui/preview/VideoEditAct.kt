/*
 * Lets the user pick a time window of a local video and trim it. The crop bar reports a start
 * position and a clip length, the GSY player loops that window as a preview, and the Done button
 * passes start and end to the presenter for trimming. onCreate must release the shared player and
 * cache managers and switch to the Exo2 manager before setupCropBar builds the player. When the
 * presenter delivers the output file, the result is set to OK and the file is offered for sharing.
 * A recording that starts while the editor is open sends the user back to live preview.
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
import androidx.core.content.IntentCompat
import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.bean.shareFile
import com.lornenex.app.lib.media.view.VideoCutViewBar
import com.lornenex.app.lib.player.view.YQCropVideoView
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseMvpActivity
import com.lornenex.pro.dvr.app.ui.file.FileListFrag
import com.lordenor.lib.utils.ToastUtil
import app.device.presenter.VideoEditPresenter
import app.device.presenter.VideoEditView
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class VideoEditAct : BaseMvpActivity<VideoEditView, VideoEditPresenter>(), VideoEditView {

    companion object {
        const val TAG: String = "VideoEditAct"
    }

    private lateinit var loadingDialog: AlertDialog
    private var fileInfo: FileInfo? = null

    private var cropViewBar: VideoCutViewBar? = null
    private lateinit var mEditVideoView: YQCropVideoView
    private lateinit var mTvStartTime: TextView
    private lateinit var mTvEndTime: TextView
    private lateinit var mBtnDone: Button
    private lateinit var mBtnSkip: Button
    private lateinit var mBtnBack: Button

    /**
     * Start of the selected window in milliseconds; both crop-bar callbacks reset it, and it is
     * used as the loop start and the trim start.
     */
    private var startPosition = 0L
    /**
     * Length of the window in milliseconds, 30 s until the crop bar reports a range; labels,
     * looping and trimming all compute the window end as startPosition + clipDuration.
     */
    private var clipDuration = 30 * 1000L

    // Listener for crop bar events
    private val cropViewBarListener = object : VideoCutViewBar.OnVideoCropViewBarListener {
        // The second value is stored as the clip length, not as an absolute end, so every later
        // use adds it to the start; the preview then jumps to the new start and resumes.
        override fun onRangeChange(start: Long, end: Long) {
            startPosition = start
            clipDuration = end
            mEditVideoView.seekTo(startPosition)
            GSYVideoManager.onResume(true)
            setTimeLabelText()
        }

        // Dragging moves only the start and keeps the clip length, so the whole window shifts;
        // e.g. a 30 s clip dragged to 12 s covers 12 s to 42 s.
        override fun onTouchChange(cutTime: Long) {
            startPosition = cutTime
            mEditVideoView.seekTo(startPosition)
            GSYVideoManager.onResume(true)
            setTimeLabelText()
        }

        // Playback pauses while the finger is down and resumes in onRangeChange or onTouchChange
        // after the seek.
        override fun onTouchDown() {
            GSYVideoManager.onPause()
        }

        override fun onTouchUp() {
        }

        override fun onError(error: String) {
        }
    }

    /**
     * Builds the non-cancelable progress dialog once; the isInitialized guard stops repeated calls
     * from replacing it, and showLoading and hideLoading do nothing until it exists.
     */
    private fun initLoadingDialog() {
        if (!::loadingDialog.isInitialized) {
            val dlgView =
                LayoutInflater.from(this).inflate(R.layout.layout_progress_alert_dialog, null, false)
            val tvTitle = dlgView.findViewById<TextView>(R.id.tv_dialog_title)
            val ivClose = dlgView.findViewById<ImageView>(R.id.iv_dialog_close)
            // Cancel is disabled, so this close icon is how the user dismisses the dialog.
            ivClose.setOnClickListener {
                if (::loadingDialog.isInitialized) {
                    loadingDialog.dismiss()
                }
            }
            tvTitle.text = resources.getString(R.string.show_loading)
            loadingDialog = AlertDialog.Builder(this).create()
            loadingDialog.setCancelable(false)
            loadingDialog.setView(dlgView)
            // The transparent window background leaves only the inflated layout's own background
            // visible.
            loadingDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    /**
     * Needs fileInfo to be set; the crop bar gets the same local path as the player, and
     * initPlayer starts playback right away.
     */
    private fun setupCropBar() {
        cropViewBar?.load()
        cropViewBar?.setVideoPath(fileInfo!!.localPath)
        cropViewBar?.setOnVideoCropViewBarListener(cropViewBarListener)
        initPlayer()
    }

    private fun initPlayer() {
        val imageView = ImageView(this)
        // Glide loads a frame of the local video as the thumbnail shown before playback starts.
        Glide.with(this).load(fileInfo!!.localPath).dontAnimate().into(imageView)

        GSYVideoOptionBuilder().setUrl(fileInfo!!.localPath).setThumbImageView(imageView).setIsTouchWiget(false)
            .setIsTouchWigetFull(false).setNeedShowWifiTip(false).setCacheWithPlay(true)
            .setLooping(true).setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    setTimeLabelText()
                }

                // When the end of the file is reached, playback restarts at the window start
                // instead of at zero.
                override fun onAutoComplete(url: String?, vararg objects: Any?) {
                    super.onAutoComplete(url, *objects)
                    mEditVideoView.setSeekOnStart(startPosition)
                    mEditVideoView.startPlayLogic()
                }

                override fun onClickStartError(url: String?, vararg objects: Any?) {
                    super.onClickStartError(url, *objects)
                    Log.e(TAG, "onClickStartError: ")
                }
            })

            .setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
                if (currentPosition >= clipDuration + startPosition) {
                    if (startPosition == 0L) {
                        mEditVideoView.seekTo(1)
                    } else {
                        mEditVideoView.seekTo(startPosition)
                    }
                    GSYVideoManager.onResume(true)
                }
            }.build(mEditVideoView)

        mEditVideoView.startPlayLogic()
    }

    private fun setTimeLabelText() {
        // stringForTime shows whole seconds and drops the remaining milliseconds.
        mTvStartTime.text = CommonUtil.stringForTime(startPosition)
        mTvEndTime.text = CommonUtil.stringForTime(clipDuration + startPosition)
    }

    /**
     * Marks the result OK for the caller, then opens the share chooser for the trimmed file.
     */
    fun onFileReady(fileInfo: FileInfo) {
        setResult(RESULT_OK)
        fileInfo.shareFile(this, R.string.alert_share)
    }

    override fun createPresenter(): VideoEditPresenter {
        return VideoEditPresenter(this)
    }

    override fun hideLoading(loadingId: Int, cancelable: Boolean) {
        if (::loadingDialog.isInitialized) {
            loadingDialog.dismiss()
        }
    }

    override fun showLoading(loadingId: Int, cancelable: Boolean, loadingCode: Int) {
        // Shows the dialog only if it is not already visible, so repeated loading calls don't
        // stack show() calls.
        if (::loadingDialog.isInitialized && !loadingDialog.isShowing) {
            loadingDialog.show()
        }
    }

    /**
     * A recording that starts while editing returns to the existing live preview (clear-top,
     * single-top) and closes this editor; a stopped recording is ignored.
     */
    override fun onEmergencyRecChanged(isRecording: Boolean, isEmergency: Boolean) {
        if (isRecording) {
            val intent = Intent(this, LivePreviewAct::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_layout_video_trimmer)


        // Releases every player and the current play and cache managers before switching to the
        // Exo2 manager, so the player built in setupCropBar uses Exo2 and no earlier playback
        // keeps running.
        GSYVideoManager.releaseAllVideos()
        PlayerFactory.getPlayManager().release()
        CacheFactory.getCacheManager().release()
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)

        initLoadingDialog()
        cropViewBar = findViewById(R.id.video_crop_view_bar)
        mEditVideoView = findViewById(R.id.video_view_trimmer)
        mTvStartTime = findViewById(R.id.tv_start_time)
        mTvEndTime = findViewById(R.id.tv_end_time)
        mBtnDone = findViewById(R.id.finishBtn)
        mBtnSkip = findViewById(R.id.btn_skip)
        mBtnBack = findViewById(R.id.cancelBtn)

        // The skip button is hidden for one specific package name, which leaves only Done and
        // Back.
        val isPartnerApp = packageName == "com.example.partner.dvr"
        if (isPartnerApp) {
            mBtnSkip.visibility = View.GONE
        }

        if (intent != null) {
            // The caller passes the FileInfo under the "file_info" key; setupCropBar and the Done
            // button both dereference it.
            fileInfo = IntentCompat.getParcelableExtra(intent, "file_info", FileInfo::class.java)
        } else {
            finish()
        }

        setupCropBar()

        mBtnDone.setOnClickListener {
            GSYVideoManager.onPause()
            // Pauses the preview, then asks the presenter to trim from the window start to start +
            // length.
            presenter.trim(fileInfo!!, startPosition, startPosition + clipDuration)
        }


        mBtnSkip.setOnClickListener {
            // Shares the untrimmed source file without going through the presenter.
            fileInfo?.shareFile(this, R.string.alert_share)
        }

        mBtnBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Releases the crop bar and drops the reference to it before releasing all GSY players.
     */
    override fun onDestroy() {
        super.onDestroy()
        cropViewBar?.release()
        cropViewBar = null
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }


    /**
     * When the output is null, only the toast is shown; when the source file's source field is
     * "phone", the output is pushed to the shared file list before it is shared.
     */
    override fun onOutputFileLoaded(fileInfo: FileInfo?) {
        ToastUtil.showToastText(resources.getString(R.string.finish))
        fileInfo?.let {
            if (this.fileInfo?.source == "phone") {
                FileListFrag.sharedViewModel.setFileInfos(listOf(it))
            }
            onFileReady(it)
        }
    }
}
