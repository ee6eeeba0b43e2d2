/*
 * Shows the photos of one folder full screen in a pager, one photo per page. The intent supplies
 * the folder and the starting file, and the presenter answers through showPhotoList, which fills
 * photoFiles, jumps the pager and refreshes the page counter, title and menu. The
 * PhotoPagerAdapter reads photoFiles directly, so the list must be changed before
 * notifyDataSetChanged. Page changes and presenter callbacks keep currentFile equal to the
 * photoFiles element at the pager's current index, and the toolbar menu is rebuilt from that
 * file's localPath. Menu actions and download dialog results go back to the presenter, and changed
 * files are collected in updatedFiles and pushed to FileListFrag's shared view model.
 */
package com.lornenex.pro.dvr.app.ui.preview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.IntentCompat
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.device.presenter.PhotoPlayerPresenter
import app.device.presenter.PhotoPlayerView
import com.lornenex.app.lib.device.bean.DeviceStateException
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.bean.FileInfoException
import com.lornenex.app.lib.device.bean.FolderInfo
import com.lornenex.app.lib.device.bean.shareFile
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseBindingActivity
import com.lornenex.pro.dvr.app.databinding.FragPhotoListPreviewBinding
import com.lornenex.pro.dvr.app.ui.dialog.FileDownloadDialogFrag
import com.lornenex.pro.dvr.app.ui.file.FileListFrag
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.utils.ToastUtil
import com.lordenor.lib.widget.AppToolbar
import com.gyf.immersionbar.ImmersionBar

class PhotoPlayerAct : BaseBindingActivity<PhotoPlayerView, PhotoPlayerPresenter, FragPhotoListPreviewBinding>(),
    PhotoPlayerView {

    /**
     * Filled from the intent extras "folder_info" and "file_info"; the `!!` uses in initToolbar
     * and the download callbacks throw if either extra was absent.
     */
    private var folderInfo: FolderInfo? = null
    private var currentFile: FileInfo? = null
    private var downloadDialog: FileDownloadDialogFrag? = null
    /**
     * Backing list for the pager adapter; its size is the page count and its elements become page
     * fragments.
     */
    var photoFiles: MutableList<FileInfo> = mutableListOf()
    private val pendingFiles: MutableList<FileInfo> = mutableListOf()
    /**
     * Each file the presenter reported as changed while this screen is open, held at most once; it
     * is emptied in onDestroy.
     */
    private val updatedFiles: MutableList<FileInfo> = mutableListOf()
    /**
     * Lazy, so the adapter, which needs supportFragmentManager, is first built when initToolbar
     * assigns it to the pager.
     */
    private val pagerAdapter by lazy { PhotoPagerAdapter() }

    override fun getToolbar(): AppToolbar = binding.toolbar

    override fun createBinding(): FragPhotoListPreviewBinding {
        return FragPhotoListPreviewBinding.inflate(layoutInflater)
    }

    /**
     * Makes the status bar transparent with light icons, using the view whose id
     * getDefaultLoadingCode returns as the status bar placeholder.
     */
    override fun initPresenter() = ImmersionBar.with(this)
        .transparentStatusBar()
        .statusBarView(getDefaultLoadingCode())
        .statusBarDarkFont(false)
        .init()

    override fun initToolbar(savedInstanceState: Bundle?) {
        super.initToolbar(savedInstanceState)
        folderInfo = IntentCompat.getParcelableExtra(intent, "folder_info", FolderInfo::class.java)
        currentFile = IntentCompat.getParcelableExtra(intent, "file_info", FileInfo::class.java)
        presenter.initPhotos(folderInfo!!, currentFile!!)

        binding.viewPagerPhotoPreview.adapter = pagerAdapter
        binding.viewPagerPhotoPreview.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

            // updateCurrentPage runs first because it sets currentFile, which updateToolbarMenu
            // reads to pick the menu.
            override fun onPageSelected(position: Int) {
                updateCurrentPage()
                updateToolbarMenu()
            }

            override fun onPageScrollStateChanged(state: Int) = Unit
        })
        // Keeps up to two pages on each side of the visible one alive.
        binding.viewPagerPhotoPreview.offscreenPageLimit = 2
        presenter.initPhotos(folderInfo!!, currentFile!!)
        binding.toolbar.setOnMenuItemClickListener { item ->
            return@setOnMenuItemClickListener onMenuItemClicked(item)
        }
    }

    override fun getDefaultLoadingCode() = R.id.status_bar

    override fun createPresenter() = PhotoPlayerPresenter(this)

    /**
     * Because the adapter answers POSITION_NONE, notifyDataSetChanged rebuilds every page;
     * smoothScroll false jumps straight to the index. With current 0 and five photos the label
     * reads "1/5".
     */
    override fun showPhotoList(photos: MutableList<FileInfo>, current: Int) {
        photoFiles.clear()
        photoFiles.addAll(photos)
        pagerAdapter.notifyDataSetChanged()
        binding.viewPagerPhotoPreview.setCurrentItem(current, false)
        updateCurrentPage()
        updateToolbarMenu()
    }

    /**
     * Loading code NONE is completed through sendLoadingComplete; all other codes go to the base
     * class.
     */
    override fun hideLoading(code: Int, loadContent: Boolean) {
        if (code == MvpConfig.NONE) {
            sendLoadingComplete(loadContent)
        } else {
            super.hideLoading(code, loadContent)
        }
    }

    /**
     * Syncs currentFile with the visible page, records the file once in updatedFiles (matched by
     * equals), then hands the whole list to FileListFrag.
     */
    private fun addFileAndRefresh(update: FileInfo, requestId: Int) {
        updateCurrentFile(photoFiles[binding.viewPagerPhotoPreview.currentItem])
        if (updatedFiles.indexOf(update) < 0) updatedFiles.add(update)
        FileListFrag.sharedViewModel.setFileInfos(updatedFiles)
        updateToolbarMenu()
    }

    /**
     * Overwrites whichever page is visible, not the page that matches update, and makes it
     * currentFile.
     */
    fun updateCurrentFile(update: FileInfo) {
        val index = binding.viewPagerPhotoPreview.currentItem
        photoFiles[index] = update
        currentFile = update
    }

    @SuppressLint("SetTextI18n")
    private fun updateCurrentPage() {
        // Stores the visible element back in place; the effect is to point currentFile at it.
        updateCurrentFile(photoFiles[binding.viewPagerPhotoPreview.currentItem])
        // The label is 1-based: pager index 2 of 7 pages shows "3/7".
        val current = binding.viewPagerPhotoPreview.currentItem + 1
        binding.tvImgNum.text = current.toString() + "/" + pagerAdapter.count
        // Both callers run updateToolbarMenu right after this, which replaces this name with the
        // file's createTime when the toolbar has a title view.
        binding.toolbar.toolbarTitle?.text = currentFile?.name.toString()
    }

    /**
     * Menu choice: no localPath gives share only; a localPath containing the package name,
     * compared case-insensitively, gives share and save; any other local path gives share only.
     */
    fun updateToolbarMenu() {
        currentFile?.let { fileInfo ->
            getToolbar()
                .toolbarTitle
                ?.let { textView ->
                    textView.text = fileInfo.createTime
                }
            // Cleared first so menus from earlier pages do not pile up.
            getToolbar().menu.clear()
            if (fileInfo.localPath.isNullOrEmpty()) {
                getToolbar().inflateMenu(R.menu.menu_share)
            } else
                fileInfo.localPath?.let { path ->
                    when {
                        // 位于应用目录下的文件
                        path.contains(packageName, true) -> {
                            getToolbar().inflateMenu(R.menu.menu_share_save)
                        }
                        else -> {
                            getToolbar().inflateMenu(R.menu.menu_share)
                        }
                    }
                } ?: kotlin.run {
                    getToolbar().inflateMenu(R.menu.menu_share)
                }
        }
    }

    /**
     * The dialog is kept in downloadDialog and shown under a fixed tag.
     */
    override fun showDownloadDialog() {
        // All three dialog buttons run the same refreshDownloadState call for the current file.
        downloadDialog = FileDownloadDialogFrag.createInstance(2)
            .also { dialog ->
                dialog.setListeners(
                    completeListener = ::onDownloadComplete,
                    cancelListener = ::onDownloadCancel,
                    failListener = ::onDownloadFail
                )
            }
        downloadDialog?.show(supportFragmentManager, "download_file_dialog_tag")
    }

    /**
     * DeviceStateException state 3 shows the low-space toast, state 2 the skipped-download toast,
     * and any other state shows nothing; FileInfoException shows the locked-delete toast;
     * everything else goes to the base class.
     */
    override fun showError(code: Int, message: String?, throwable: Throwable?) {
        throwable?.printStackTrace()
        if (throwable is DeviceStateException) {
            when {
                throwable.state == 3 -> {
                    // 空间不足
                    ToastUtil.showToast(R.string.alert_phone_space_less)
                }
                throwable.state == 2 -> {
                    // 跳过已下载文件
                    ToastUtil.showToast(R.string.alert_skip_downloaded_file)
                }
            }
        } else if (throwable is FileInfoException) {
            throwable.printStackTrace()
            ToastUtil.showToastText(resources.getString(R.string.alert_delete_failure_locked))
        } else {
            super.showError(code, message, throwable)
        }
    }

    /**
     * currentFile is read when the callback fires, so the refresh targets the page visible at that
     * moment.
     */
    private fun onDownloadComplete() {
        presenter.refreshDownloadState(folderInfo!!, currentFile!!)
    }

    private fun onDownloadFail() {
        presenter.refreshDownloadState(folderInfo!!, currentFile!!)
    }

    private fun onDownloadCancel() {
        presenter.refreshDownloadState(folderInfo!!, currentFile!!)
    }

    /**
     * Returns true for save and share so the click counts as handled; other ids return false.
     */
    private fun onMenuItemClicked(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_save -> {
                // 保存
                currentFile?.let {
                    presenter.syncFileToAlbum(it)
                }
                return true
            }
            R.id.menu_share -> {
                // 分享
                currentFile?.let {
                    // A file with no localPath goes to presenter.addFile; one with a local path is
                    // shared directly with the alert_share title.
                    if (it.localPath == null) {
                        presenter.addFile(it)
                    } else if (it.localPath?.contains(packageName, true) == true) {
                        it.shareFile(this, R.string.alert_share)
                    } else {
                        it.shareFile(this, R.string.alert_share)
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page fragment reaches the
     * resumed state.
     */
    inner class PhotoPagerAdapter : FragmentStatePagerAdapter(
        supportFragmentManager,
        FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {

        override fun getCount() = photoFiles.size

        /**
         * POSITION_NONE makes every notifyDataSetChanged recreate all pages, so replaced FileInfo
         * objects show up.
         */
        override fun getItemPosition(`object`: Any) = POSITION_NONE

        override fun getItem(position: Int) = PhotoPlayerFrag.newInstance(photoFiles[position])
    }


    /**
     * indexOf matches by equals; a match is replaced in place, then addFileAndRefresh copies the
     * visible entry into currentFile and records the file. Runs inside withLoadingCallback, which
     * supplies the request id.
     */
    override fun updateFile(fileInfo: FileInfo, action: Int) {
        withLoadingCallback { requestId ->
            val index = photoFiles.indexOf(fileInfo)
            if (index >= 0) photoFiles[index] = fileInfo
            addFileAndRefresh(fileInfo, requestId)
        }
    }

    /**
     * Empties the working lists after the base teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        pendingFiles.clear()
        updatedFiles.clear()
    }

    companion object {
        const val TAG = "PhotoPlayerAct"
    }
}
