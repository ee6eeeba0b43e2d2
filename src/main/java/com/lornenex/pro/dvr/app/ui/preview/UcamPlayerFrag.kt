/*
 * Plays one device video file in a fragment, from a local copy or by streaming a remote one from
 * its absolute path, and routes the toolbar's save, share, trim and lock actions to a
 * DeviceFilePresenter. onCreate reads the file info and remote flag from the activity intent,
 * initToolbar binds the views and picks a menu, and onLazyInitView asks the presenter for a
 * preview; its showPreview callback builds the player through setupPlayer and starts it. The other
 * presenter callbacks replace the shared fileInfo, rebuild the player and report changes to the
 * host activity through setResult. playPosition and duration are captured from player callbacks,
 * so a rebuilt player resumes where it stopped and temp-file cleanup on destroy knows the clip
 * length.
 */
package com.lornenex.pro.dvr.app.ui.preview

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.callback.DismissCallback

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.lornenex.app.lib.device.config.DeviceConstants
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.player.view.YQVideoPlayer
import com.lornenex.pro.dvr.app.base.BaseMVPFragment
import com.lornenex.pro.dvr.app.ui.media.MediaDownloadDialogFrag
import com.lordenor.lib.utils.BaseUtils
import com.lordenor.lib.widget.AppToolbar

import app.device.presenter.DeviceFilePresenter
import app.device.presenter.DeviceFileView

import com.lornenex.pro.dvr.app.ui.dialog.CommonAlertDialog

import java.io.File

import com.shuyu.gsyvideoplayer.GSYVideoManager

import com.lordenor.lib.utils.ToastUtil

import com.gyf.immersionbar.ImmersionBar

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

import com.lornenex.pro.dvr.app.R

/**
 * Acts both as the presenter's view and as the progress listener of the player built in
 * setupPlayer, so onProgress receives every position update.
 */
class UcamPlayerFrag : BaseMVPFragment<DeviceFileView, DeviceFilePresenter>(), DeviceFileView,
    GSYVideoProgressListener {
    /**
     * Filled from the intent in onCreate and replaced by onFileSaved and onFileInfoRefreshed; the
     * many !! uses below assume it is set from onCreate on.
     */
    private var fileInfo: DeviceFileInfo? = null
    /**
     * Selects the status bar colour, toolbar menu, back interception and 4K prompt, and whether
     * progress goes to presenter.seekTo or to the host activity.
     */
    private var isRemote: Boolean = false
    private lateinit var statusBarView: View
    private lateinit var mapContainer: FrameLayout
    private lateinit var videoView: YQVideoPlayer
    private lateinit var orientationUtils: OrientationUtils
    /**
     * Set by startTrim before the trimmer opens; onResume consumes it to rebuild the player,
     * because startTrim released it.
     */
    private var returningFromTrim = false
    /**
     * Last curTime from onProgress in milliseconds, used as the seek-on-start position whenever
     * the player is rebuilt.
     */
    private var playPosition: Long = 0
    /**
     * Player duration in milliseconds (divided by 1000 for seconds); recorded in onPrepared or
     * lazily in startTrim.
     */
    private var duration: Long = 0
    private var playerActivity: UcamPlayerAct? = null
    /**
     * Set once the user chooses to stream a 4K file anyway, so later onPrepared calls do not
     * prompt again.
     */
    private var playbackStarted = false
    /**
     * Cleared when the user picks the 4K download; onFileInfoRefreshed then plays the downloaded
     * copy instead of sharing it, and sets it back to true.
     */
    private var autoPlay = true
    /**
     * Lazy, so every download dialog shown gets the same listener instance.
     */
    private val dismissListener: DownloadDismissListener by lazy {
        DownloadDismissListener(this)
    }

    /**
     * Registered as a field initializer, so registration happens while the fragment is
     * constructed, before it is created. Result code 18 from the trimmer is passed on unchanged to
     * the host activity.
     */
    private val trimLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == 18) {
                _mActivity.setResult(18)
            }
        }

    /**
     * Relies on fileInfo having been read in onCreate.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        presenter.loadPreview(fileInfo!!, isRemote)
    }

    // Empties the trimmer's scratch folders in the background when the clip lasted at most 30 seconds.
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun clearTempFilesAsync() = if (duration / 1000 <= 30 && duration > 0) {
        // Zeroing duration first means a repeated call does nothing until a new duration is
        // recorded.
        duration = 0
        // Deletion runs on a separate thread, away from the main thread.
        Thread(this::clearTempFiles).start()
    } else {
        Unit
    }

    // Offers to download a 4K remote video instead of streaming it.
    private fun showDownload4kDialog() {
        // Pauses streaming while the modal dialog waits for a choice.
        if (videoView.isInPlayingState) {
            videoView.onVideoPause()
        }
        // The dialog cannot be cancelled, so one of its two buttons must be chosen.
        CommonAlertDialog(_mActivity).apply {
            setCancelable(false)
            setTitle(R.string.alert)
            setMsg(R.string.download_4k_content)
            setSureText(R.string.download_4k)
            setCancelText(R.string.download_4k_ignore)
            listener = object : CommonAlertDialog.Listener() {
                override fun onSureClick(dialog: CommonAlertDialog?) {
                    // Makes onFileInfoRefreshed play the downloaded file rather than open the
                    // share flow.
                    autoPlay = false
                    presenter.addDownloadTask(fileInfo!!)
                    dialog?.dismiss()
                }

                override fun onCancelClick(dialog: CommonAlertDialog?) {
                    videoView.startPlayLogic()
                    // Stops onPrepared from showing this prompt again for this fragment.
                    playbackStarted = true
                    dialog?.dismiss()
                }
            }
        }.show()
    }

    /**
     * An empty contentView means no map content: the map container is hidden and the video is
     * stretched to fill its ConstraintLayout. Otherwise the container is shown and its content
     * replaced. In both cases the player is rebuilt and started.
     */
    override fun showPreview(contentView: FrameLayout, highResolution: Boolean) {
        if (contentView.childCount == 0) {
            mapContainer.visibility = View.GONE
            // The cast requires video_view's parent to be a ConstraintLayout.
            videoView.layoutParams = (videoView.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        } else {
            if (mapContainer.visibility == View.GONE) {
                mapContainer.visibility = View.VISIBLE
            }
            mapContainer.removeAllViews()
            mapContainer.addView(contentView)
        }
        setupPlayer()
        videoView.startPlayLogic()
    }

    override fun initToolbar() {
        // Black for remote files, the primary colour for local ones; ImmersionBar then uses this
        // view as the status bar.
        statusBarView = findViewById<View>(R.id.status_bar).apply {
            setBackgroundColor(ContextCompat.getColor(_mActivity,
                if (isRemote) R.color.black else R.color.colorPrimary))
        }
        ImmersionBar.with(this).statusBarView(R.id.status_bar).init()
        super.initToolbar()
        mapContainer = findViewById(R.id.fl_map_content)
        videoView = findViewById(R.id.video_view)
        orientationUtils = OrientationUtils(_mActivity, videoView)
        // Menus: remote gets share only; an internal local file gets share, crop and save; any
        // other local file gets share and crop.
        toolbar!!.menu.clear()
        // Only when the host package equals THIRD_PARTY_PACKAGE is the file name shown as the
        // title.
        if (requireActivity().packageName == THIRD_PARTY_PACKAGE) {
            toolbar?.toolbarTitle?.text = fileInfo?.name
        }
        if (isRemote) {
            toolbar!!.inflateMenu(R.menu.menu_share)
        } else {
            if (fileInfo!!.isInternal) {
                toolbar!!.inflateMenu(R.menu.menu_share_crop_save)
            } else {
                toolbar!!.inflateMenu(R.menu.menu_share_crop)
            }
        }
        // Lock and unlock both call toggleLock; updateLockStatus flips isLocked locally
        // afterwards. Returning true consumes every click, including unknown ids.
        toolbar?.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menu_save -> saveFile()
                R.id.menu_share -> shareFile()
                R.id.menu_crop -> startTrim()
                R.id.menu_lock -> presenter.toggleLock(fileInfo!!)
                R.id.menu_unlock -> presenter.toggleLock(fileInfo!!)
            }
            true
        }
        toolbar?.setNavigationOnClickListener {
            _mActivity.onBackPressedSupport()
        }
        presenter.setMoveIcon(R.drawable.map_move)
    }

    /**
     * A socket result saying normal or emergency recording started leaves playback: LivePreviewAct
     * is brought up with CLEAR_TOP|SINGLE_TOP, which reuses an existing instance and drops
     * activities above it, and this activity finishes.
     */
    override fun onInfoReceived(commonInfo: CommonInfo) {
        if (commonInfo.cmd == DeviceConstants.CMD_SOCKET_RESULT) {
            if (commonInfo.status == DeviceConstants.WIFI_RET_EMERGENCY_REC_STARTED ||
                commonInfo.status == DeviceConstants.WIFI_RET_RECORD_STARTED
            ) {
                startActivity(Intent(requireActivity(), LivePreviewAct::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                })
                _mActivity.finish()
            }
        }
    }

    /**
     * Rebuilds the toolbar with the lock option when isLocked is 0 and the unlock option for any
     * other value; does nothing without fileInfo.
     */
    override fun showLoading() {
        if (fileInfo == null) return
        toolbar!!.menu.clear()
        if (fileInfo!!.isLocked == 0) {
            toolbar!!.inflateMenu(R.menu.menu_more_lock)
        } else {
            toolbar!!.inflateMenu(R.menu.menu_more_unlock)
        }
    }

    /**
     * The player is released before the download dialog appears; dismissing it runs
     * DownloadDismissListener, which leads to onFileInfoRefreshed.
     */
    override fun onDownloadTaskAdded() {
        videoView.release()
        val frag = MediaDownloadDialogFrag.newInstance(2)
        frag.setDismissListener(dismissListener)
        frag.show(childFragmentManager, MediaDownloadDialogFrag::class.java.name)
    }

    /**
     * After saving, the save entry disappears from the menu, the updated file is returned to the
     * activity with result 4, and playback restarts at playPosition.
     */
    override fun onFileSaved(fileInfo: DeviceFileInfo) {
        toolbar!!.menu.clear()
        toolbar!!.inflateMenu(R.menu.menu_share_crop)
        this.fileInfo = fileInfo
        _mActivity.setResult(4, Intent().apply {
            putExtra(KEY_FILE_STATUS, this@UcamPlayerFrag.fileInfo)
        })
        GSYVideoManager.releaseAllVideos()
        videoView.setSeekOnStart(playPosition)
        setupPlayer()
        videoView.startPlayLogic()
    }

    /**
     * locked means the request succeeded: isLocked flips 0↔1 and the toast reflects the state
     * before the flip, e.g. 0 becomes 1 with the locked-success text. On failure isLocked is kept
     * and the failure text follows the current state.
     */
    override fun updateLockStatus(locked: Boolean) {
        if (locked) {
            if (fileInfo!!.isLocked == 0) {
                fileInfo!!.isLocked = 1
                ToastUtil.showToastText(_mActivity.resources.getString(R.string.video_file_locked_succeed))
            } else {
                fileInfo!!.isLocked = 0
                ToastUtil.showToastText(_mActivity.resources.getString(R.string.video_file_unlock_succeed))
            }
            // Refreshes the menu to match the new lock state.
            showLoading()
            _mActivity.setResult(4, Intent().apply {
                putExtra(KEY_FILE_STATUS, this@UcamPlayerFrag.fileInfo)
            })
        } else {
            if (fileInfo!!.isLocked == 0) {
                ToastUtil.showToastText(_mActivity.resources.getString(R.string.video_file_locked_failed))
            } else {
                ToastUtil.showToastText(_mActivity.resources.getString(R.string.video_file_unlock_failed))
            }
        }
    }

    /**
     * Remote playback always intercepts back; local playback defers to the base class.
     */
    override fun isInterceptBack(): Boolean {
        return if (isRemote) true else super.isInterceptBack()
    }

    /**
     * Without a local path the file is still remote, so streaming continues. With one, the
     * download finished: result 2 is set, the player is rebuilt on the local copy, and either the
     * share flow opens (autoPlay still true, as after shareFile) or playback starts and autoPlay
     * is restored.
     */
    override fun onFileInfoRefreshed(fileInfo: DeviceFileInfo) {
        if (fileInfo.localPath.isNullOrEmpty()) {
            if (videoView.isInPlayingState) {
                videoView.onVideoResume()
            } else {
                videoView.startPlayLogic()
            }
        } else {
            _mActivity.setResult(2)
            GSYVideoManager.releaseAllVideos()
            this.fileInfo = fileInfo
            setupPlayer()
            if (autoPlay) {
                this.fileInfo?.let { FileOpenHelper.share(it, requireActivity()) }
            } else {
                autoPlay = true
                videoView.startPlayLogic()
            }
        }
    }

    /**
     * For local files not in landscape (isLand != 1), curTime is converted to whole seconds for
     * the presenter, e.g. 65400 ms seeks to 65. For remote files, each tick sends event 1 to the
     * host activity.
     */
    override fun onProgress(curPosition: Long, secProgress: Long, curTime: Long, totalTime: Long) {
        playPosition = curTime
        if (orientationUtils.isLand != 1 && !isRemote) {
            val seek: Int = (curTime / 1000).toInt()
            presenter.seekTo(seek)
        }
        if (isRemote) {
            playerActivity?.sendEvent(1)
        }
    }

    /**
     * Page name comes from the presenter's Wi-Fi SSID.
     */
    fun getPageName(): String? {
        return presenter.getWifiSsid()
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_ucam_media_player
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only for local files, a RESULT_OK for request code 1 is passed to the host activity.
        if (!isRemote && requestCode == 1 && resultCode == Activity.RESULT_OK) {
            _mActivity.setResult(Activity.RESULT_OK)
        }
    }

    /**
     * Returns to portrait first; if the player was in window full screen, leaving it consumes the
     * back press.
     */
    override fun onBackPressedSupport(): Boolean {
        orientationUtils.backToProtVideo()
        return if (GSYVideoManager.backFromWindowFull(_mActivity)) {
            true
        } else {
            super.onBackPressedSupport()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        videoView.onConfigurationChanged(_mActivity, newConfig, orientationUtils, true, true)
    }

    /**
     * A missing file info finishes the host activity; isRemote falls back to its current false
     * value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fileInfo = _mActivity.intent.getParcelableExtra(KEY_MEDIA_INFO)
        isRemote = _mActivity.intent.getBooleanExtra(KEY_REMOTE_INFO, isRemote)
        if (fileInfo == null) {
            _mActivity.finish()
        }
        // Only set when hosted by UcamPlayerAct; otherwise remote progress events go nowhere.
        if (_mActivity is UcamPlayerAct) {
            playerActivity = _mActivity as UcamPlayerAct
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
        // clearTempFilesAsync requires Q, so older versions only reset duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            clearTempFilesAsync()
        } else {
            duration = 0
        }
        presenter.destroyPlayer()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
        presenter.pausePlayer()
    }

    override fun onResume() {
        super.onResume()
        // startTrim released the player, so it is rebuilt at playPosition instead of merely
        // resumed.
        if (returningFromTrim) {
            returningFromTrim = false
            GSYVideoManager.releaseAllVideos()
            videoView.setSeekOnStart(playPosition)
            setupPlayer()
            videoView.startPlayLogic()
        } else {
            GSYVideoManager.onResume()
        }
        presenter.resumePlayer()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.saveState(outState)
    }

    /**
     * Only files with a local path are trimmed, and playback is released first. Clips must be
     * longer than 15 whole seconds: 15999 ms gives 15 and shows a toast, 16000 ms gives 16 and
     * opens the trimmer.
     */
    private fun startTrim() {
        if (fileInfo!!.localPath != null) {
            GSYVideoManager.releaseAllVideos()
            if (duration == 0L) {
                duration = videoView.duration
            }
            if (duration / 1000 > 15) {
                returningFromTrim = true
                val intent = Intent(requireActivity(), VideoTrimmerAct::class.java)
                intent.putExtra(KEY_MEDIA_INFO, this@UcamPlayerFrag.fileInfo)
                trimLauncher.launch(intent)
            } else {
                ToastUtil.showToastText(_mActivity.resources.getString(R.string.video_time_less_15s))
            }
        }
    }

    private fun saveFile() {
        // Paused during the save; onFileSaved restarts playback.
        videoView.onVideoPause()
        presenter.saveFileToAlbum(fileInfo!!)
    }

    private fun shareFile() {
        // A remote file without a local copy is downloaded first, and onFileInfoRefreshed shares
        // it since autoPlay is true; otherwise it is shared directly.
        if (isRemote) {
            val localPath = fileInfo!!.localPath
            if (localPath.isNullOrEmpty()) {
                videoView.onVideoPause()
                presenter.addDownloadTask(fileInfo!!)
            } else {
                fileInfo?.let { FileOpenHelper.share(it, requireActivity()) }
            }
        } else {
            fileInfo?.let { FileOpenHelper.share(it, requireActivity()) }
        }
    }

    /**
     * Builds the player from the current fileInfo and does nothing when it is null. The local path
     * is preferred as both thumbnail and URL; without it the thumbnailPath and absolutePath are
     * used. Touch gestures and the Wi-Fi tip are off and playback caches as it plays.
     */
    private fun setupPlayer() {
        val fileInfo = this.fileInfo ?: return
        val imageView = ImageView(_mActivity)
        Glide.with(this)
            .load(if (fileInfo.localPath.isNullOrEmpty()) fileInfo.thumbnailPath else fileInfo.localPath)
            .into(imageView)
        GSYVideoOptionBuilder()
            .setUrl(if (fileInfo.localPath.isNullOrEmpty()) fileInfo.absolutePath else fileInfo.localPath)
            .setShowFullAnimation(false)
            .setCacheWithPlay(true)
            .setNeedShowWifiTip(false)
            .setVideoTitle(fileInfo.name)
            .setIsTouchWiget(false)
            .setIsTouchWigetFull(false)
            .setThumbImageView(imageView)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPlayError(url: String?, vararg objects: Any?) {
                    super.onPlayError(url, *objects)
                    // A playback error returns the screen to portrait.
                    orientationUtils.backToProtVideo()
                }

                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    // Width above 3000 px counts as 4K; the prompt appears only for a remote, not
                    // yet downloaded file the user has not chosen to stream.
                    duration = videoView.duration
                    if (videoView.currentVideoWidth > 3000 && !playbackStarted && isRemote) {
                        if (fileInfo.localPath.isNullOrEmpty()) {
                            showDownload4kDialog()
                        }
                    }
                }
            })
            .setGSYVideoProgressListener(this)
            .build(videoView)
        // Full screen is handled by rotating through orientationUtils.
        videoView.fullscreenButton.setOnClickListener {
            orientationUtils.resolveByClick()
        }
    }

    /**
     * Deletes only plain files directly inside the edit and temp folders of the app's external
     * Movies directory; subfolders stay. Each folder has its own try, so a failure in one still
     * lets the other be cleared.
     */
    private fun clearTempFiles() = arrayOf("edit", "temp").forEach {
        try {
            val tempDir = File(BaseUtils.getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                File.separator + it)
            if (tempDir.exists()) {
                tempDir.listFiles()?.forEach { file ->
                    if (file.isFile) {
                        file.delete()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun createPresenter(): DeviceFilePresenter {
        return DeviceFilePresenter(_mActivity)
    }

    /**
     * Holds the fragment so that, on dismiss, the download service is stopped by an action limited
     * to this package and the file info is refreshed, which calls onFileInfoRefreshed.
     */
    class DownloadDismissListener(private val frag: UcamPlayerFrag) : DismissCallback {
        override fun onDismiss() {
            Intent().apply {
                action = DeviceConstants.ACTION_DOWNLOAD_SERVICE
                setPackage(frag._mActivity.packageName)
            }.apply {
                frag._mActivity.stopService(this)
            }
            frag.presenter.refreshFileInfo(frag.fileInfo!!)
        }
    }

    companion object {
        /**
         * Intent key read in onCreate and also used to pass the file to the trimmer.
         */
        const val KEY_MEDIA_INFO = "media_info"
        const val KEY_REMOTE_INFO = "remote_info"
        const val TAG = "UcamPlayerFrag"
        private const val KEY_FILE_STATUS = "file_status"
        private const val THIRD_PARTY_PACKAGE = "com.lornenex.app.dvr.third.audi"
    }
}
