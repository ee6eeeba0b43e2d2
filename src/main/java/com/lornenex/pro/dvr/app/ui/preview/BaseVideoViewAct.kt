/*
 * Base screen for playing one recorded video file. It reads the file and folder from the starting
 * intent and finishes at once if either is missing. Otherwise it either asks the presenter to load
 * the file first, or sets up the subclass's player and asks for a refresh. Presenter callbacks
 * then drive the player through setup, start, loading and driving-info updates. Lifecycle events
 * go to both presenter and player. Files that arrive with a local path are collected and pushed to
 * FileListFrag's shared view model.
 */
package com.lornenex.pro.dvr.app.ui.preview

import android.content.res.Configuration
import android.os.Bundle
import androidx.core.content.IntentCompat
import app.file.presenter.FileListPresenter
import app.file.presenter.FileView
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.bean.FolderInfo
import com.lornenex.app.lib.parse.control.entity.DrivingInfo
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseBindingActivity
import com.lornenex.pro.dvr.app.databinding.ActVideoViewBinding
import com.lornenex.pro.dvr.app.ui.dialog.FileDownloadDialogFrag
import com.lornenex.pro.dvr.app.ui.file.FileListFrag
import com.lornenex.pro.dvr.app.widget.video.StandardVideoView
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.widget.AppToolbar

abstract class BaseVideoViewAct : BaseBindingActivity<FileView, FileListPresenter, ActVideoViewBinding>(),
    FileView {

    /**
     * Read in onCreate right after super.onCreate, so a subclass must be able to return it by
     * then.
     */
    abstract val mediaControl: StandardVideoView

    /**
     * Both are set from the intent in onCreate, and onCreate finishes when either is null. The
     * later `!!` uses rely on that check.
     */
    var currentFolder: FolderInfo? = null
    var currentFile: FileInfo? = null
    /**
     * Collects every file passed to updateFile that has a local path. It is never cleared or
     * checked for duplicates, so the same file reported twice appears twice.
     */
    private val fileList = ArrayList<FileInfo>()

    override fun createPresenter(): FileListPresenter = FileListPresenter(this)

    override fun createBinding(): ActVideoViewBinding {
        return ActVideoViewBinding.inflate(layoutInflater)
    }

    override fun getToolbar(): AppToolbar? {
        return null
    }

    /**
     * Loading requests without a specific code are tied to the status_bar view id.
     */
    override fun getDefaultLoadingCode(): Int {
        return R.id.status_bar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The keys "file_info" and "folder_info" must match the ones the launching screen puts in
        // the intent.
        currentFile = IntentCompat.getParcelableExtra(intent, "file_info", FileInfo::class.java)
        currentFolder = IntentCompat.getParcelableExtra(intent, "folder_info", FolderInfo::class.java)

        val folderInfo = currentFolder
        val fileInfo = currentFile
        // Returning here means no player setup and no presenter call are made for the finishing
        // activity.
        if (fileInfo == null || folderInfo == null) {
            finish()
            return
        }

        // Without a url the file information has to be loaded first
        if (fileInfo.thumbnailPath.isNullOrEmpty()) {
            // A file without a url is not set up here. The player waits for updateFileInfo, which
            // runs after loadFile.
            presenter.loadFile(currentFile!!, mediaControl.getScreenIsLandscape())
            return
        }

        // A file that already has a thumbnail path is playable right away, so the player is set up
        // first and the presenter then refreshes it for the current orientation.
        mediaControl.setup(currentFile!!)
        presenter.refreshFile(currentFile!!, mediaControl.getScreenIsLandscape())
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is torn down before the player is stopped and released.
        presenter.onDestroy()
        mediaControl.stopPlay()
        mediaControl.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
        mediaControl.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
        mediaControl.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onSaveInstanceState(outState)
    }

    fun onFilesLoaded(fileList: MutableList<FileInfo>, code: Int) {
    }

    override fun showLoading(code: Int, showMask: Boolean, timeoutMillis: Int) {
        // LOADING_STATE shows the player's own loading indicator instead of the activity's.
        if (code == MvpConfig.LOADING_STATE) {
            mediaControl.showLoading()
            return
        }

        return super.showLoading(code, showMask, timeoutMillis)
    }

    override fun updateFileInfo(fileInfo: FileInfo) {
        mediaControl.setup(currentFile!!)
    }

    /**
     * For example, a downloaded file with a local path is appended and the whole list is
     * republished. In every case it becomes currentFile, the player is set up again and a refresh
     * is requested.
     */
    override fun updateFile(fileInfo: FileInfo, action: Int) {
        if (fileInfo.localPath != null) {
            fileList.add(fileInfo)
            FileListFrag.sharedViewModel.setFileInfos(fileList)
        }
        currentFile = fileInfo
        mediaControl.setup(fileInfo)
        presenter.refreshFile(fileInfo, mediaControl.getScreenIsLandscape())
    }

    override fun showFileInfo(fileInfo: FileInfo) {
        mediaControl.startPlay()
    }

    override fun hideLoading(code: Int, immediately: Boolean) {
        // NONE finishes through sendLoadingComplete rather than the base hide.
        if (code == MvpConfig.NONE) {
            sendLoadingComplete(immediately)
        } else {
            super.hideLoading(code, immediately)
        }
    }

    /**
     * Back first leaves the player's full-window mode; the activity closes only when the player
     * reports nothing to undo.
     */
    override fun onBackPressedSupport() {
        if (!mediaControl.backFromWindowFull()) {
            super.onBackPressedSupport()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a change to portrait reloads the file; turning to landscape leaves the current
        // state as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            presenter.reloadFile(currentFile!!)
        }
    }

    override fun showDownloadDialog() {
        // The dialog is created and shown only inside withLoadingCallback.
        withLoadingCallback {
            FileDownloadDialogFrag.createInstance(1).apply {
                setListeners({ onDownloadComplete() }, { onDownloadCancel() }, { onDownloadFail() })
                show(supportFragmentManager, FileDownloadDialogFrag::class.java.getName())
            }
        }
    }

    override fun showDrivingInfo(drivingInfo: DrivingInfo) {
        mediaControl.setDrivingInfo(drivingInfo)
    }

    /**
     * Complete, cancel and fail all do the same refresh, so the download state is re-read whatever
     * the outcome.
     */
    private fun onDownloadComplete() {
        presenter.refreshDownloadState(currentFolder!!, currentFile!!)
    }

    private fun onDownloadCancel() {
        presenter.refreshDownloadState(currentFolder!!, currentFile!!)
    }

    private fun onDownloadFail() {
        presenter.refreshDownloadState(currentFolder!!, currentFile!!)
    }

    companion object {

        const val TAG: String = "BaseVideoViewAct"
    }
}
