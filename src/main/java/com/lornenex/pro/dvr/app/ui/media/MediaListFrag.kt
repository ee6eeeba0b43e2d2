/*
 * Shows the files of one folder, local or on a remote device, in a three-column grid with
 * pull-to-refresh and load-more, and acts as the view for FileManagePresenter and as a
 * TrimCallback. onCreate reads the folder and flags from the arguments, initToolbar builds the
 * list and its listeners, and onLazyInitView starts the first refresh, which reaches the presenter
 * through onRefreshPulled. The presenter then pushes results back through showFiles, showFileList,
 * removeFile and the other view methods. The fields page, loadingMore, refreshing and loadEnabled
 * are shared by the refresh, load-more, scroll and loading callbacks. Deletions blocked by Android
 * storage rules come back through showError and go to system consent screens, whose results return
 * to the presenter.
 */
package com.lornenex.pro.dvr.app.ui.media

import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.lornenex.app.lib.device.exception.EmptyListException
import com.lornenex.app.lib.device.exception.FileDelException
import com.lornenex.app.lib.device.exception.FileOperationException
import com.lornenex.app.lib.device.exception.FilePageException
import com.lornenex.app.lib.device.exception.RemoteFileDelException
import com.lornenex.app.lib.device.config.FileConstants
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.FolderInfo
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseMVPFragment
import com.lornenex.pro.dvr.app.widget.MediaGridLayoutDivider
import com.lornenex.pro.dvr.app.widget.RecyclerViewAtViewPager2
import com.lornenex.pro.dvr.app.ui.preview.PhotoPreviewAct
import com.lornenex.pro.dvr.app.ui.preview.UcamPlayerAct
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.AbNetDelegate

import app.device.media.FileManagePresenter
import app.device.media.TrimVideoView
import app.device.media.TrimCallback

import app.callback.DismissCallback
import app.callback.OnItemActionListener

import com.lordenor.lib.utils.ToastUtil

import com.lornenex.pro.dvr.app.ui.dialog.CommonAlertDialog

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException

import com.scwang.smart.refresh.layout.api.RefreshLayout

import retrofit2.HttpException

import com.bumptech.glide.Glide

/**
 * The TrimCallback methods at the end of the class forward trim events into the same loading and
 * error paths that the presenter uses. Several methods cast parentFragment to MediaInfoFrag, so
 * this fragment must be hosted inside one.
 */
class MediaListFrag : BaseMVPFragment<TrimVideoView, FileManagePresenter>(), TrimVideoView, TrimCallback {

    companion object {
        /**
         * These are the result codes, besides Activity.RESULT_OK, that the player and preview
         * activities may return; onPlayerResult maps each one to a different kind of reload.
         */
        const val RESULT_PARTIAL = 2
        const val RESULT_SKIPPED = 4
        const val RESULT_LOCKED = 18
        const val FILE_STATUS_KEY = "file_status"
        const val FOLDER_KEY = "folder"
        const val FILE_TYPE_KEY = "file_type"
        const val CURRENT_ITEM_KEY = "current_item"
        /**
         * This request code is used by the older startIntentSenderForResult path, and
         * onActivityResult matches it before asking the presenter to delete again.
         */
        const val REQUEST_CODE_SENDER = 4147

        const val TAG = "MediaListFrag"

        /**
         * Creates a new MediaListFrag for the given folder
         */
        @JvmStatic
        fun newInstance(
            folder: FolderInfo,
            isRemote: Boolean = false,
            currentItem: Int
        ): MediaListFrag {
            val fragment = MediaListFrag()
            val args = Bundle()
            args.putParcelable(FOLDER_KEY, folder)
            args.putInt(CURRENT_ITEM_KEY, currentItem)
            // The remote flag is stored under FILE_TYPE_KEY, and onCreate reads it back with false
            // as the default.
            args.putBoolean(FILE_TYPE_KEY, isRemote)
            fragment.arguments = args
            return fragment
        }
    }


    private lateinit var recyclerView: RecyclerViewAtViewPager2
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Set from the arguments in onCreate. initToolbar and the refresh, load-more and download
     * paths dereference it with !!, so a fragment built without a folder fails on first use.
     */
    private var folderInfo: FolderInfo? = null
    /**
     * Read from the arguments in onCreate with 0 as the default, and returned by
     * getCurrentItemIndex.
     */
    var currentItem: Int = 0
    private var isRemote: Boolean = false
    private lateinit var gridLayoutManager: GridLayoutManager
    /**
     * View types 1 and 3 take the full width of the three-column grid, and every other item takes
     * one column. For example, a type-1 item followed by four others gives one full row, then a
     * row of three, then a single item in the next row. While no adapter exists, every position
     * returns 3.
     */
    private val spanSizeLookup: GridLayoutManager.SpanSizeLookup by lazy {
        object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter == null ||
                    adapter!!.items[position].getViewType() == 1 ||
                    adapter!!.items[position].getViewType() == 3
                ) 3 else 1
            }
        }
    }
    private var adapter: MediaListAdapter? = null
    /**
     * The item last opened from the list; onPlayerResult uses it to refresh only that file's
     * state.
     */
    private var selectedFile: DeviceFileInfo? = null
    /**
     * Launchers created in property initializers are registered while the fragment is constructed,
     * which is before the created state that registerForActivityResult requires.
     */
    private val playerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onPlayerResult(result) }
    /**
     * Carries the IntentSender of a RecoverableSecurityException from showError to the observer
     * set in onCreate. postValue can be called from any thread, and delivery waits until the
     * fragment is at least started.
     */
    private val intentSenderLiveData = MutableLiveData<IntentSender>()
    private val writeRequestLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            onWriteResult(result)
        }
    private val deleteRequestLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            onDeleteRequestResult(result)
        }
    /**
     * onRefreshPulled passes this to loadFolderFiles. It is set only for RESULT_LOCKED and cleared
     * in hideLoading.
     */
    private var refreshing = false
    /**
     * Stops the scroll listener and onLoadMorePulled from requesting the same next page twice.
     */
    private var loadingMore = false
    /**
     * The current page of paged remote lists. On page 1 showFiles replaces the adapter data, and
     * on higher pages it appends.
     */
    private var page = 1
    /**
     * showLoading sets this to false while a remote request runs, and hideLoading, showError and
     * updateRefreshState set it back to true. Other code reads it through isLoadEnabled.
     */
    private var loadEnabled = true
    private val itemClickListener: OnItemActionListener<DeviceFileInfo> by lazy {
        object : OnItemActionListener<DeviceFileInfo> {
            override fun onItemAction(entity: DeviceFileInfo, position: Int, view: View) {
                // In selection mode a tap only toggles the item's selection through the presenter.
                // Otherwise the item is opened and remembered in selectedFile.
                if (entity.enableSelector) {
                    presenter.setItemSelectState(
                        entity
                    )
                } else {
                    selectedFile = entity
                    // mediaType 2 is played as video. Every other type opens in PhotoPreviewAct,
                    // whose result also goes through onPlayerResult.
                    if (entity.mediaType == 2) {
                        if (requireContext().packageName == "com.lornenex.app.dvr.third.audi") {
                            presenter.observeCurrentPlayer()
                        } else if (entity.localPath.isNullOrEmpty()) {
                            presenter.observeCurrentPlayer()
                        } else {
                            presenter.observeCurrentPlayer()
                        }
                        // Under this package the player is started by intent action through
                        // mjPlayerLauncher, so its result goes to onMJPlayerResult, which reloads
                        // only on RESULT_OK.
                        if (requireContext().packageName == "com.xinan.moji.dvr") {
                            // 通过 action 启动外部播放器
                            val intent = Intent()
                            intent.action = "com.xinan.moji.dvr.MJVideoPlayerAct"
                            intent.putExtra("media_info", entity)
                            intent.putExtra("remote_info", isRemote)
                            mjPlayerLauncher.launch(intent)
                        } else {
                            // UCAM的视频播放
                            val intent = Intent(_mActivity, UcamPlayerAct::class.java)
                            intent.putExtra("media_info", entity)
                            intent.putExtra("remote_info", isRemote)
                            playerLauncher.launch(intent)
                        }
                    } else {
                        // 预览图片
                        val intent = Intent(_mActivity, PhotoPreviewAct::class.java)
                        intent.putExtra("media_info", entity)
                        playerLauncher.launch(intent)
                    }
                }
            }
        }
    }
    /**
     * Each MediaDownloadDialogFrag is given this listener, so closing the dialog makes the
     * presenter refresh the download state.
     */
    private val dismissListener: DismissCallback by lazy {
        object : DismissCallback {
            override fun onDismiss() {
                presenter.refreshDownloadState()
            }
        }
    }
    /**
     * Pauses Glide image loading while the list scrolls and resumes it when the list settles. For
     * remote lists under the third-party package, it also requests the next page once 20 or fewer
     * items remain past the last visible one. For example, with 120 items and item 105 last
     * visible, 120 - 105 = 15, so page goes up by one.
     */
    private val scrollListener: RecyclerView.OnScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(this@MediaListFrag).resumeRequests()
                    val manager = recyclerView.getLayoutManager()
                    // GridLayoutManager is a subclass of LinearLayoutManager, so the grid set in
                    // initToolbar passes this check.
                    if (requireContext().packageName == "com.lornenex.app.dvr.third.audi"
                        && isRemote && manager is LinearLayoutManager
                    ) {
                        // 接近列表末尾时加载下一页
                        if ((manager.itemCount - manager.findLastVisibleItemPosition()) <= 20 && !loadingMore) {
                            loadingMore = true
                            page++
                            presenter.preloadFileList(folderInfo!!.mediaType, page)
                        } else {
                            // An idle scroll that does not start a request clears the flag.
                            loadingMore = false
                        }
                    }
                } else {
                    Glide.with(this@MediaListFrag).pauseRequests()
                }
            }
        }
    }
    /**
     * Assigned in registerMJPlayerLauncher, which initToolbar calls. Launching it before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mjPlayerLauncher: ActivityResultLauncher<Intent>

    /**
     * RESULT_OK and RESULT_LOCKED go through refreshLayout.autoRefresh(). The skipped and partial codes
     * refresh only the file last opened. Any other result code is ignored.
     */
    private fun onPlayerResult(it: ActivityResult) {
        when (it.resultCode) {
            Activity.RESULT_OK -> {
                refreshLayout.autoRefresh()
            }

            RESULT_SKIPPED, RESULT_PARTIAL -> {
                selectedFile?.let {
                    presenter.refreshFileState(
                        it
                    )
                }
            }

            RESULT_LOCKED -> {
                // onRefreshPulled passes this flag to loadFileList and hideLoading clears it, so
                // it has to be set before refreshLayout.autoRefresh().
                refreshing = true
                refreshLayout.autoRefresh()
            }
        }
    }

    /**
     * Called after the user answers the write-access request raised from a
     * RecoverableSecurityException. Only consent makes the presenter retry the local delete.
     */
    private fun onWriteResult(it: ActivityResult) {
        if (it.resultCode == Activity.RESULT_OK) {
            presenter.deleteLocalFileAndroidQ()
        }
    }

    /**
     * Handles the result of the MediaStore delete request built in showError. Consent lets the
     * presenter delete the files, and any other result cancels the pending deletion.
     */
    private fun onDeleteRequestResult(it: ActivityResult) {
        if (it.resultCode == Activity.RESULT_OK) {
            presenter.deleteMultiInternalFile()
        } else {
            presenter.cancelDeleteFile()
        }
    }

    private fun onMJPlayerResult(it: ActivityResult) {
        if (it.resultCode == Activity.RESULT_OK) {
            refreshLayout.autoRefresh()
        }
    }

    /**
     * Paged remote lists restart at page 1, so showFiles replaces the data. All other lists load
     * the whole folder in one call.
     */
    private fun onRefreshPulled(refreshLayout: RefreshLayout) {
        if (requireContext().packageName == "com.lornenex.app.dvr.third.audi" && isRemote) {
            page = 1
            presenter.loadFileList(folderInfo!!.mediaType, page)
        } else {
            presenter.loadFolderFiles(isRemote, folderInfo!!, refreshing)
        }
    }

    /**
     * Only remote video lists (mediaType 2) under the third-party package name page further. Every
     * other case calls refreshLayout.finishLoadMoreWithNoMoreData() without a request.
     */
    private fun onLoadMorePulled(refreshLayout: RefreshLayout) {
        if (requireContext().packageName == "com.lornenex.app.dvr.third.audi" && isRemote) {
            if (folderInfo!!.mediaType == 2) {
                if (!loadingMore) {
                    loadingMore = true
                    page++
                    presenter.preloadFileList(folderInfo!!.mediaType, page)
                }
            } else {
                this.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        } else {
            this.refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Wraps the sender for the Activity Result API; a null sender is ignored.
     */
    private fun launchWriteRequest(sender: IntentSender?) {
        if (sender != null) {
            val request = IntentSenderRequest.Builder(sender).build()
            writeRequestLauncher.launch(request)
        }
    }

    /**
     * An older path for the same kind of sender, whose result reaches onActivityResult under
     * REQUEST_CODE_SENDER.
     */
    private fun startIntentSender(sender: IntentSender?) {
        if (sender != null) {
            startIntentSenderForResult(
                sender, REQUEST_CODE_SENDER,
                null, 0, 0, 0, null
            )
        }
    }

    private fun registerMJPlayerLauncher() {
        mjPlayerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onMJPlayerResult(result) }
    }

    /**
     * Builds the list once the layout exists, and skips the base toolbar setup under the
     * third-party package. The adapter needs isRemote and folderInfo, so onCreate must have read
     * the arguments first.
     */
    override fun initToolbar() {
        if (requireContext().packageName != "com.lornenex.app.dvr.third.audi") {
            super.initToolbar()
        }
        recyclerView = findViewById(R.id.recycler_view_media_list) as RecyclerViewAtViewPager2
        refreshLayout = findViewById(R.id.refresh_layout) as SmartRefreshLayout
        gridLayoutManager = GridLayoutManager(_mActivity, 3, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = gridLayoutManager
        adapter = MediaListAdapter(isRemote, folderInfo!!.mediaType, this).also {
            it.listener = itemClickListener
        }
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(MediaGridLayoutDivider(_mActivity))
        recyclerView.addOnScrollListener(scrollListener)
        refreshLayout.setOnRefreshListener { onRefreshPulled(it) }
        refreshLayout.setOnLoadMoreListener { onLoadMorePulled(it) }
        // The span lookup reads the adapter, which is already attached at this point.
        gridLayoutManager.spanSizeLookup = spanSizeLookup
        registerMJPlayerLauncher()
    }

    /**
     * Under the third-party package, the user first confirms through an alert. Its text depends on
     * whether the folder holds video (mediaType 2) or photos. In every other case the download
     * dialog opens at once, and in both cases dismissListener is attached.
     */
    override fun showDownloadDialog() {
        // 在这里进行下载
        if (requireActivity().packageName == "com.lornenex.app.dvr.third.audi") {
            val alert = CommonAlertDialog(_mActivity)
            val hint = when(folderInfo!!.mediaType){
                2 -> {
                    resources.getString(R.string.alert_download_hint_video)
                }
                else -> {
                    resources.getString(R.string.alert_download_hint_photo)
                }
            }
            alert.setMsg(hint)
            alert.listener = object : CommonAlertDialog.Listener() {
                override fun onSureClick(alertDialog: CommonAlertDialog?) {
                    alertDialog?.dismiss()
                    val downloadFragment = MediaDownloadDialogFrag.newInstance(folderInfo!!.mediaType)
                    downloadFragment.setDismissListener(dismissListener)
                    downloadFragment.show(
                        childFragmentManager,
                        MediaDownloadDialogFrag::class.java.name
                    )
                }

                override fun onCancelClick(alertDialog: CommonAlertDialog?) {
                    alertDialog?.dismiss()
                }
            }
            alert.show()
        } else {
            val downloadFragment = MediaDownloadDialogFrag.newInstance(folderInfo!!.mediaType)
            downloadFragment.setDismissListener(dismissListener)
            downloadFragment.show(childFragmentManager, MediaDownloadDialogFrag::class.java.name)
        }
    }

    override fun hideLoading(code: Int, show: Boolean) {
        when {
            // For LOADING_DIALOG the loading indicator stays while the adapter is busy. Other codes
            // re-enable loading for remote lists and clear the refreshing flag.
            code == MvpConfig.LOADING_DIALOG -> {
                if (adapter != null && adapter!!.isBusy())
                    return
                super.hideLoading(code, show)
            }
            else -> {
                if (isRemote) loadEnabled = true
                // Sets refreshing back to false after a RESULT_LOCKED reload.
                if (refreshing) refreshing = !refreshing
                refreshLayout.finishRefresh()
            }
        }
    }

    /**
     * Pull-to-refresh is off while edit mode is on. A missing parent, or a parent that is not
     * MediaInfoFrag, makes the cast throw.
     */
    override fun setEditMode(editMode: Boolean) {
        refreshLayout.setEnableRefresh(!editMode)
        val fragment = parentFragment
        (fragment as MediaInfoFrag).setEditModeUi(editMode)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Receives the result of startIntentSender. RESULT_OK with REQUEST_CODE_SENDER retries the
     * local delete, and other results are only passed to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SENDER) {
            presenter.deleteLocalFileAndroidQ()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_media_list
    }

    /**
     * Forwards the count to the parent, which must be MediaInfoFrag.
     */
    override fun showSelectedCount(count: Int) {
        val fragment = parentFragment
        (fragment as MediaInfoFrag).selectedCount = count
    }

    override fun hideProgress() {
        val fragment = parentFragment
        (fragment as MediaInfoFrag).dismissProgressDialog()
    }

    override fun setRefreshEnabled(enabled: Boolean) {
        refreshLayout.setEnableRefresh(enabled)
    }

    override fun createPresenter(): FileManagePresenter {
        return FileManagePresenter(_mActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds this class name to AbNetDelegate.LOG_CLASS each time an instance is created.
        AbNetDelegate.LOG_CLASS.add(MediaListFrag::class.java.getName())
        // Missing arguments leave isRemote false, currentItem 0 and folderInfo null.
        arguments.let {
            isRemote = it?.getBoolean(FILE_TYPE_KEY, false) ?: false
            currentItem = it?.getInt(CURRENT_ITEM_KEY, 0) ?: 0
            folderInfo = it?.getParcelable(FOLDER_KEY)
        }
        // With the fragment as lifecycle owner, delivery stops once the fragment is destroyed.
        intentSenderLiveData.observe(this) {
            launchWriteRequest(it)
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Fires onRefreshPulled through the refresh listener, which performs the first load.
        refreshLayout.autoRefresh()
        if (!intentSenderLiveData.hasObservers()) intentSenderLiveData.observe(this) {
            startIntentSender(it)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops image loads while the fragment is paused; onSupportVisible and idle scrolls resume
        // them.
        Glide.with(this@MediaListFrag).pauseRequests()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Leaving the page while the global edit mode is on turns item selection off through the
        // presenter.
        if (FileConstants.EDIT_MODE) presenter.enableFileSelector(
            false
        )
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        Glide.with(this@MediaListFrag).resumeRequests()
    }

    /**
     * Updates the refresh and load-more indicators first, then replaces the data on page 1 or
     * appends it on later pages. For example, the result for page 3 is added after the items of
     * pages 1 and 2.
     */
    override fun showFiles(files: List<DeviceFileInfo>) {
        updateRefreshState(files)
        if (page == 1) {
            adapter?.setData(files.toMutableList())
        } else {
            adapter?.addData(files)
        }
    }

    /**
     * Under the third-party package, the user can confirm deleting locked files through
     * presenter.deleteLockedFile. In every other case a one-button notice only reports the
     * failure.
     */
    fun confirmDelete() {
        // 弹框提示文件已锁定
        if (requireActivity().packageName == "com.lornenex.app.dvr.third.audi") {
            val alert = CommonAlertDialog(_mActivity)
            alert.setMsg(resources.getString(R.string.alert_delete_file_locked))
            alert.listener = object : CommonAlertDialog.Listener() {
                override fun onSureClick(alertDialog: CommonAlertDialog?) {
                    alertDialog?.dismiss()
                    presenter.deleteLockedFile()
                }

                override fun onCancelClick(alertDialog: CommonAlertDialog?) {
                    alertDialog?.dismiss()
                }
            }
            alert.show()
        } else {
            val alert = CommonAlertDialog(_mActivity, layoutRes = R.layout.layout_alert_base_one)
            alert.setMsg(resources.getString(R.string.alert_delete_failure_locked))
            alert.setSureText(R.string.sure)
            alert.listener = CommonAlertDialog.Listener()
            alert.show()
        }
    }

    override fun setAllSelected(allSelected: Boolean) {
        val fragment = parentFragment
        (fragment as MediaInfoFrag).setSelectAllState(allSelected)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Checks the error type in order: network errors go back home, an empty list ends edit mode in
     * the parent, and full storage shows a toast. Storage permission errors start system consent
     * flows, page or HTTP errors end load-more, and anything else goes to the base class.
     */
    override fun showError(code: Int, hint: String?, err: Throwable?) {
        // Any error ends a running remote request, so loading is allowed again.
        if (isRemote) loadEnabled = true
        when {
            err is SocketTimeoutException ||
                    err is ConnectException ||
                    err is SocketException -> backHome()
            err is EmptyListException -> {
                val fragment = parentFragment
                (fragment as MediaInfoFrag).setEditModeUi(false)
            }
            err is FileOperationException -> {
                ToastUtil.showToastText(_mActivity.resources.getString(R.string.memory_full))
            }
            err is FileDelException -> {
                // MediaStore.createDeleteRequest exists only from API 30. Below that, or without
                // dataList, the error is dropped. The user's answer arrives in
                // onDeleteRequestResult.
                if (err.dataList != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val deleteRequest = MediaStore.createDeleteRequest(
                        requireActivity().contentResolver,
                        err.dataList!!
                    )
                    val intentSender = deleteRequest.intentSender
                    deleteRequestLauncher.launch(
                        IntentSenderRequest.Builder(intentSender).build()
                    )
                }
            }
            err is SecurityException -> {
                // From API 29, a RecoverableSecurityException carries a user action whose sender
                // is posted to intentSenderLiveData, which leads on to onWriteResult. Any other
                // SecurityException is rethrown, and below API 29 the error is dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val rse = err as? RecoverableSecurityException
                        ?: throw err
                    intentSenderLiveData.postValue(rse.userAction.actionIntent.intentSender)
                }
            }
            err is HttpException
                    || err is FilePageException -> refreshLayout.finishLoadMoreWithNoMoreData()
            err is RemoteFileDelException -> ToastUtil.showToastText(resources.getString(R.string.alert_delete_failure))
            else -> {
                super.showError(code, hint, err)
            }
        }
    }

    override fun showLoading(code: Int, linked: Boolean, msgRes: Int) {
        // Loading is blocked while a remote request runs. Only LOADING_DIALOG shows the base indicator.
        if (isRemote) loadEnabled = false
        if (code == MvpConfig.LOADING_DIALOG) super.showLoading(code, linked, msgRes)
    }

    /**
     * On page 1 a list shorter than 100 files also calls refreshLayout.finishLoadMoreWithNoMoreData(). For example, 40 files
     * on page 1 calls it, while exactly 100 does not.
     */
    private fun updateRefreshState(files: List<DeviceFileInfo>) {
        // Each delivered page re-enables loading.
        loadEnabled = true
        if (page == 1) {
            refreshLayout.finishRefresh(true)
            if (files.size < 100) refreshLayout.finishLoadMoreWithNoMoreData()
        } else
            refreshLayout.finishLoadMore(true)
    }

    /**
     * Replaces the adapter list with a copy of the presenter's list, as showSelectedFiles also
     * does.
     */
    override fun showFileList(fileList: List<DeviceFileInfo>) {
        adapter?.updateList(fileList.toMutableList())
    }

    override fun showFileProgress(fileName: String, execProgress: String) {
        val fragment = parentFragment
        (fragment as MediaInfoFrag).showFileProgress(fileName, execProgress)
    }

    override fun showFileInfo(it: DeviceFileInfo) {
        adapter?.updateData(it)
    }

    override fun removeFiles(dataList: List<DeviceFileInfo>) {
        adapter?.removeList(dataList.toMutableList(), this)
    }

    fun getCurrentItemIndex(): Int {
        return currentItem
    }

    fun scrollToTop() {
        recyclerView.smoothScrollToPosition(0)
    }

    /**
     * Returns false while a remote request started through showLoading is running.
     */
    fun isLoadEnabled(): Boolean {
        return loadEnabled
    }

    override fun removeFile(it: DeviceFileInfo) {
        adapter?.removeData(it)
    }

    override fun showSelectedFiles(selectedFiles: List<DeviceFileInfo>) {
        adapter?.updateList(selectedFiles.toMutableList())
    }

    override fun hideLoading3() {
    }

    override fun setSelectable(selectable: Boolean) {
    }

    /**
     * Trim errors use the toast error code and pass the throwable's message as the hint.
     */
    override fun onError(throwable: Throwable?) {
        showError(MvpConfig.ERROR_TOAST, throwable?.message, throwable)
    }

    /**
     * Trim completion goes through the LOADING_DIALOG branch of hideLoading, so the dialog stays
     * while the adapter reports that it is busy.
     */
    override fun onFinished(success: Boolean) {
        hideLoading(MvpConfig.LOADING_DIALOG, success)
    }

    /**
     * Shows the base loading dialog with -1 as msgRes. Like any showLoading call, it also sets
     * loadEnabled to false for remote lists.
     */
    override fun onStarted() {
        showLoading(MvpConfig.LOADING_DIALOG, false, -1)
    }
}
