/*
 * Plays a selected file in a StandardVideoView and routes that view's back button, progress ticks
 * and menu actions (share, crop, save) to this activity and its presenter. Cropping opens
 * VideoEditAct, and whenever that screen closes, the current file is reloaded in the present
 * orientation.
 */
package com.lornenex.pro.dvr.app.ui.preview

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.lornenex.app.lib.device.bean.shareFile
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.widget.video.StandardVideoView
import com.lornenex.pro.dvr.app.widget.video.listener.OnMenuClickListener
import com.lornenex.pro.dvr.app.widget.video.listener.VideoProgressListener
import com.lordenor.lib.utils.ToastUtil

class VideoViewAct : BaseVideoViewAct(), View.OnClickListener,
    VideoProgressListener, OnMenuClickListener {

    companion object {
        const val TAG: String = "VideoViewAct"
    }

    override val mediaControl: StandardVideoView
        get() = binding.videoView

    private var duration: Long = 0

    /**
     * Runs on every return from VideoEditAct, whatever the result code, and reloads currentFile in
     * the present orientation.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        presenter.loadFile(
            currentFile!!,
            mediaControl.getScreenIsLandscape()
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Back first leaves full-window mode; the activity finishes only when
            // backFromWindowFull reports that there was nothing to leave.
            R.id.back -> if (!mediaControl.backFromWindowFull()) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.videoView.setClickListener(this)
        binding.videoView.setVideoProgressListener(this)
        binding.videoView.setMenuClickListener(this)
    }


    override fun onMenuClick(menuId: Int) {
        when (menuId) {
            R.id.menu_share -> {
                // When there is no local copy, playback stops and the file goes to the presenter's
                // addFile instead of being shared.
                if (currentFile?.localPath == null || currentFile?.localPath!!.isEmpty()) {
                    mediaControl.stopPlay()
                    presenter.addFile(currentFile!!)
                    return
                }
                currentFile?.shareFile(this, R.string.alert_share)
            }

            R.id.menu_crop -> {
                // The duration is read once and cached; a reading of 0 is read again on the next
                // tap.
                if (duration == 0L) {
                    duration = mediaControl.getDuration()
                }
                // Needs more than 15 whole seconds: 15 999 ms gives 15 and is refused with a
                // toast, while 16 000 ms gives 16 and opens the editor.
                if (duration / 1000 > 15) {
                    mediaControl.stopPlay()
                    val intent = Intent(this, VideoEditAct::class.java)
                    intent.putExtra("file_info", currentFile)
                    resultLauncher.launch(intent)
                } else {
                    mediaControl.onPause()
                    ToastUtil.showToastText(resources.getString(R.string.video_time_less_15s))
                    return
                }
            }

            R.id.menu_save -> {
                mediaControl.stopPlay()
                presenter.syncFileToAlbum(currentFile!!)
            }
        }
    }

    override fun onProgress(
        progress: Long,
        secProgress: Long,
        currentPosition: Long,
        duration: Long
    ) {
        // Milliseconds are truncated to whole seconds and sent to the presenter only in portrait.
        val second = (currentPosition / 1000).toInt()
        if (!mediaControl.getScreenIsLandscape()) {
            presenter.seekTo(second)
        }
    }
}
