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
import com.lordenor.lib.net.AbNetDelegate

import mvp.MediaListPresenter
import mvp.MediaListView

import listener.OnDismissListener
import listener.OnItemClickListener

import logging.LogConfig
import logging.LogManager

import util.ToastUtil

import dialog.CommonAlertDialog

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException

import n1.f_2

import retrofit2.HttpException

import t2.b_2

class MediaListFrag : BaseMVPFragment<MediaListView, MediaListPresenter>(), MediaListView {

    companion object {
        /**
         * Result codes returned by the player and preview screens and read in onPlayerResult.
         */
        const val RESULT_PARTIAL = 2
        const val RESULT_SKIPPED = 4
        const val RESULT_LOCKED = 18
        const val FILE_STATUS_KEY = "file_status"
        const val FOLDER_KEY = "folder"
        const val FILE_TYPE_KEY = "file_type"
        const val CURRENT_ITEM_KEY = "current_item"
        /**
         * Request code matched in onActivityResult to continue a delete.
         */
        const val REQUEST_CODE_SENDER = 4147

        const val TAG = "MediaListFrag"

        /**
         * Creates a new MediaListFrag for the given folder
         */
        @JvmStatic
        fun newInstance(
            folder: FolderInfo,
            fileType: Boolean = false,
            currentItem: Int
        ): MediaListFrag {
            val fragment = MediaListFrag()
            val args = Bundle()
            args.putParcelable(FOLDER_KEY, folder)
            args.putInt(CURRENT_ITEM_KEY, currentItem)
            args.putBoolean(FILE_TYPE_KEY, fileType)
            fragment.arguments = args
            return fragment
        }
    }


    private lateinit var recyclerView: RecyclerViewAtViewPager2
    private lateinit var refreshLayout: SmartRefreshLayout
    private var folderInfo: FolderInfo? = null
    private var currentItem: Int = 0
    private var fileType: Boolean = false
    private lateinit var gridLayoutManager: GridLayoutManager
    /**
     * The grid has 3 spans. View types 1 and 3 take the full row and every other item takes one
     * cell, giving three media tiles per row. With no adapter every position gets 3. The position
     * must be within adapter.items.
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
    private var selectedFile: DeviceFileInfo? = null
    private val playerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onPlayerResult(result) }
    private val intentSenderLiveData = MutableLiveData<IntentSender>()
    private val writeRequestLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            onWriteResult(result)
        }
    private val deleteRequestLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            onMJPlayerResult(result)
        }
    private var refreshing = false
    private var loadingMore = false
    /**
     * Pages start at 1. onListLoaded replaces the adapter data for page 1 and appends for higher
     * pages.
     */
    private var page = 1
    private var loadEnabled = true
    private val itemClickListener: OnItemClickListener<DeviceFileInfo> by lazy {
        object : OnItemClickListener<DeviceFileInfo> {
            override fun onItemClick(entity: DeviceFileInfo, position: Int, view: View) {
                // In selection mode a tap only toggles selection and opens nothing.
                if (entity.enableSelector) {
                    presenter.toggleSelect(
                        entity
                    )
                } else {
                    selectedFile = entity
                    // mediaType 2 opens a player. Every other type opens the photo preview. Both
                    // routes return through playerLauncher except the action-based player.
                    if (entity.mediaType == 2) {
                        if (getLocalPackageName() == "com.lornenex.app.dvr.third.audi") {
                            presenter.updatePlayInfo()
                        } else if (entity.localPath.isNullOrEmpty()) {
                            LogManager.load(LogConfig::class.java)
                        } else {
                            presenter.updatePlayInfo()
                        }
                        // mjPlayerLauncher is a lateinit assigned in initView, so a tap reaching
                        // this branch before initView throws.
                        if (getLocalPackageName() == "com.xinan.moji.dvr") {
                            // 通过 action 启动外部播放器
                            val intent = Intent()
                            intent.action = "com.xinan.moji.dvr.MJVideoPlayerAct"
                            intent.putExtra("media_info", entity)
                            intent.putExtra("remote_info", fileType)
                            mjPlayerLauncher.launch(intent)
                        } else {
                            // UCAM的视频播放
                            val intent = Intent(_mActivity, UcamPlayerAct::class.java)
                            intent.putExtra("media_info", entity)
                            intent.putExtra("remote_info", fileType)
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
    private val dismissListener: OnDismissListener by lazy {
        object : OnDismissListener {
            override fun onDismiss() {
                presenter.onDownloadDismiss()
            }
        }
    }
    private val scrollListener: RecyclerView.OnScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    b_2.k(this@MediaListFrag).T()
                    val manager = recyclerView.getLayoutManager()
                    if (requireContext().packageName == "com.lornenex.app.dvr.third.audi"
                        && fileType && manager is LinearLayoutManager
                    ) {
                        // 接近列表末尾时加载下一页
                        if ((manager.itemCount - manager.findLastVisibleItemPosition()) <= 20 && !loadingMore) {
                            loadingMore = true
                            page++
                            presenter.loadMoreRemoteFiles(folderInfo!!.mediaType, page)
                        } else {
                            loadingMore = false
                        }
                    }
                } else {
                    b_2.k(this@MediaListFrag).R()
                }
            }
        }
    }
    private lateinit var mjPlayerLauncher: ActivityResultLauncher<Intent>

    /**
     * RESULT_OK and RESULT_LOCKED go through refreshLayout.E(). The skipped and partial codes
     * refresh only the file last opened. Any other result code is ignored.
     */
    private fun onPlayerResult(it: ActivityResult) {
        when (it.resultCode) {
            Activity.RESULT_OK -> {
                refreshLayout.E()
            }

            RESULT_SKIPPED, RESULT_PARTIAL -> {
                selectedFile?.let {
                    presenter.refreshFileInfo(
                        it
                    )
                }
            }

            RESULT_LOCKED -> {
                // onRefreshPulled passes this flag to loadFileList and hideLoading clears it, so
                // it has to be set before refreshLayout.E().
                refreshing = true
                refreshLayout.E()
            }
        }
    }

    /**
     * Deleting continues only when the user grants write access. A denial leaves the delete
     * stopped in the presenter.
     */
    private fun onWriteResult(it: ActivityResult) {
        if (it.resultCode == Activity.RESULT_OK) {
            presenter.continueDelete()
        }
    }

    /**
     * The result of the MediaStore delete request: confirmed on RESULT_OK, cancelled on any other
     * result, including when the user backs out.
     */
    private fun onMJPlayerResult(it: ActivityResult) {
        if (it.resultCode == Activity.RESULT_OK) {
            presenter.confirmDeleteRequest()
        } else {
            presenter.cancelDeleteRequest()
        }
    }

    private fun onDeleteResult(it: ActivityResult) {
        if (it.resultCode == Activity.RESULT_OK) {
            refreshLayout.E()
        }
    }

    /**
     * A remote list under the third-party package name restarts paging at page 1. Every other list
     * is loaded whole through loadFileList.
     */
    private fun onRefreshPulled(refreshLayout: f_2) {
        if (requireContext().packageName == "com.lornenex.app.dvr.third.audi" && fileType) {
            page = 1
            presenter.refreshRemoteFiles(folderInfo!!.mediaType, page)
        } else {
            presenter.loadFileList(fileType, folderInfo!!, refreshing)
        }
    }

    /**
     * Only remote video lists (mediaType 2) under the third-party package name page further. Every
     * other case calls refreshLayout.B() without a request.
     */
    private fun onLoadMorePulled(refreshLayout: f_2) {
        if (requireContext().packageName == "com.lornenex.app.dvr.third.audi" && fileType) {
            if (folderInfo!!.mediaType == 2) {
                if (!loadingMore) {
                    loadingMore = true
                    page++
                    presenter.loadMoreRemoteFiles(folderInfo!!.mediaType, page)
                }
            } else {
                this.refreshLayout.B()
            }
        } else {
            this.refreshLayout.B()
        }
    }

    private fun launchWriteRequest(sender: IntentSender?) {
        if (sender != null) {
            val request = IntentSenderRequest.Builder(sender).build()
            writeRequestLauncher.launch(request)
        }
    }

    /**
     * The result arrives in onActivityResult under REQUEST_CODE_SENDER, where RESULT_OK continues
     * the delete.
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
        ) { result -> onDeleteResult(result) }
    }

    override fun initView() {
        if (requireContext().packageName != "com.lornenex.app.dvr.third.audi") {
            super.initView()
        }
        recyclerView = findViewById(R.id.recycler_view_media_list) as RecyclerViewAtViewPager2
        refreshLayout = findViewById(R.id.refresh_layout) as SmartRefreshLayout
        gridLayoutManager = GridLayoutManager(_mActivity, 3, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = gridLayoutManager
        // folderInfo must come from the FOLDER_KEY argument read in onCreate. Without that
        // argument this line throws.
        adapter = MediaListAdapter(fileType, folderInfo!!.mediaType, this).also {
            it.setListener(itemClickListener)
        }
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(MediaGridLayoutDivider(_mActivity))
        recyclerView.addOnScrollListener(scrollListener)
        refreshLayout.r { onRefreshPulled(it) }
        refreshLayout.K { onLoadMorePulled(it) }
        // The lookup reads adapter.items, so it is attached only after the adapter exists.
        gridLayoutManager.spanSizeLookup = spanSizeLookup
        registerMJPlayerLauncher()
    }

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
            alert.setMessage(hint)
            alert.setListener(object : CommonAlertDialog.OnClickListener() {
                override fun onConfirm(alertDialog: CommonAlertDialog?) {
                    alertDialog?.dismiss()
                    val downloadFragment = MediaDownloadDialogFrag.newInstance(folderInfo!!.mediaType)
                    downloadFragment.setDismissListener(dismissListener)
                    downloadFragment.show(
                        childFragmentManager,
                        MediaDownloadDialogFrag::class.java.name
                    )
                }

                override fun onCancel(alertDialog: CommonAlertDialog?) {
                    alertDialog?.dismiss()
                }
            })
            alert.show()
        } else {
            val downloadFragment = MediaDownloadDialogFrag.newInstance(folderInfo!!.mediaType)
            downloadFragment.setDismissListener(dismissListener)
            downloadFragment.show(childFragmentManager, MediaDownloadDialogFrag::class.java.name)
        }
    }

    override fun hideLoading(code: Int, show: Boolean) {
        when {
            // For code 31 the loading indicator stays while the adapter is busy. Other codes
            // re-enable loading for remote lists and clear the refreshing flag.
            code == 31 -> {
                if (adapter != null && adapter!!.isBusy())
                    return
                super.hideLoading(code, show)
            }
            else -> {
                if (fileType) loadEnabled = true
                // This only ever turns refreshing from true to false.
                if (refreshing) refreshing = !refreshing
                refreshLayout.O()
            }
        }
    }

    override fun setEditMode(editMode: Boolean) {
        refreshLayout.H(!editMode)
        val fragment = parentFragment
        (fragment as MediaInfoFrag).setEditModeUi(editMode)
        adapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SENDER) {
            presenter.continueDelete()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_media_list
    }

    override fun updateParentTab(fileType: Int) {
        val fragment = parentFragment
        (fragment as MediaInfoFrag).setPickMode(fileType)
    }

    override fun refreshParentInfo() {
        val fragment = parentFragment
        (fragment as MediaInfoFrag).hideProgressDialog()
    }

    override fun setRefreshEnabled(enabled: Boolean) {
        refreshLayout.H(enabled)
    }

    override fun createPresenter(): MediaListPresenter {
        return MediaListPresenter(_mActivity)
    }

    /**
     * Arguments are read here, before initView and every later use of folderInfo.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AbNetDelegate.LOG_CLASS.add(MediaListFrag::class.java.getName())
        arguments.let {
            fileType = it?.getBoolean(FILE_TYPE_KEY, false) ?: false
            currentItem = it?.getInt(CURRENT_ITEM_KEY, 0) ?: 0
            folderInfo = it?.getParcelable(FOLDER_KEY)
        }
        intentSenderLiveData.observe(this) {
            launchWriteRequest(it)
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        refreshLayout.E()
        intentSenderLiveData.observe(this) {
            startIntentSender(it)
        }
    }

    override fun onPause() {
        super.onPause()
        b_2.k(this@MediaListFrag).R()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        if (FileConstants.EDIT_MODE) presenter.changeEditMode(
            false
        )
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        b_2.k(this@MediaListFrag).T()
    }

    override fun onListLoaded(files: MutableList<DeviceFileInfo>) {
        updateRefreshState(files)
        if (page == 1) {
            adapter?.setData(files)
        } else {
            adapter?.addData(files)
        }
    }

    override fun confirmDelete() {
        // 弹框提示文件已锁定
        if (requireActivity().packageName == "com.lornenex.app.dvr.third.audi") {
            val alert = CommonAlertDialog(_mActivity)
            alert.setMessage(resources.getString(R.string.alert_delete_file_locked))
            alert.setListener(object : CommonAlertDialog.OnClickListener() {
                override fun onConfirm(alertDialog: CommonAlertDialog?) {
                    alertDialog?.dismiss()
                    presenter.deleteLockedFiles()
                }

                override fun onCancel(alertDialog: CommonAlertDialog?) {
                    alertDialog?.dismiss()
                }
            })
            alert.show()
        } else {
            val alert = CommonAlertDialog(_mActivity, layoutId = R.layout.layout_alert_base_one)
            alert.setMessage(resources.getString(R.string.alert_delete_failure_locked))
            alert.setConfirmText(R.string.sure)
            alert.setListener(object : CommonAlertDialog.OnClickListener() {})
            alert.show()
        }
    }

    override fun setSelectMode(selectMode: Boolean) {
        val fragment = parentFragment
        (fragment as MediaInfoFrag).setSelectAllState(selectMode)
        adapter?.notifyDataSetChanged()
    }

    override fun showError(code: Int, hint: String?, err: Throwable?) {
        // A remote list can load again after any error, whatever its type.
        if (fileType) loadEnabled = true
        when {
            err is SocketTimeoutException ||
                    err is ConnectException ||
                    err is SocketException -> onConnectionError()
            err is EmptyListException -> {
                val fragment = parentFragment
                (fragment as MediaInfoFrag).setEditModeUi(false)
            }
            err is FileOperationException -> {
                ToastUtil.showToast(_mActivity, _mActivity.resources.getString(R.string.memory_full))
            }
            err is FileDelException -> {
                // MediaStore.createDeleteRequest exists only from API 30 (R). Below that, or with
                // no dataList, this error does nothing.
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
                // Only a RecoverableSecurityException can be recovered, through its user action.
                // Any other SecurityException is rethrown from here. Below API 29 (Q) the error is
                // ignored. postValue hands the sender to the observers on the main thread.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val rse = err as? RecoverableSecurityException
                        ?: throw err
                    intentSenderLiveData.postValue(rse.userAction.actionIntent.intentSender)
                }
            }
            err is HttpException
                    || err is FilePageException -> refreshLayout.B()
            err is RemoteFileDelException -> ToastUtil.showGlobalToast(resources.getString(R.string.alert_delete_failure))
            else -> {
                super.showError(code, hint, err)
            }
        }
    }

    override fun showLoading(code: Int) {
        // Loading is blocked while a remote request runs. Only code 31 shows the base indicator.
        if (fileType) loadEnabled = false
        if (code == 31) super.showLoading(code)
    }

    /**
     * On page 1 a list shorter than 100 files also calls refreshLayout.B(). For example, 40 files
     * on page 1 calls it, while exactly 100 does not.
     */
    private fun updateRefreshState(files: List<DeviceFileInfo>) {
        loadEnabled = true
        if (page == 1) {
            refreshLayout.m(true)
            if (files.size < 100) refreshLayout.B()
        } else
            refreshLayout.L(true)
    }

    override fun updateFiles(fileList: MutableList<DeviceFileInfo>) {
        adapter?.updateList(fileList)
    }

    override fun showProgress(fileName: String, execProgress: String) {
        val fragment = parentFragment
        (fragment as MediaInfoFrag).showFileProgress(fileName, execProgress)
    }

    override fun onFileUpdated(it: DeviceFileInfo) {
        adapter?.updateData(it)
    }

    override fun onFilesDownloaded(dataList: MutableList<DeviceFileInfo>) {
        adapter?.removeList(dataList, this)
    }

    fun getCurrentItemIndex(): Int {
        return currentItem
    }

    fun scrollToTop() {
        recyclerView.smoothScrollToPosition(0)
    }

    fun isLoadEnabled(): Boolean {
        return loadEnabled
    }

    override fun onFileInserted(it: DeviceFileInfo) {
        adapter?.removeData(it)
    }
}
