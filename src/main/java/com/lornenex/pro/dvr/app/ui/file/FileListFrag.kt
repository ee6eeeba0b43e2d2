/*
 * Shows the files of one folder as a three-column grid for one tab of the host FileManagerAct, and
 * runs select, download and delete actions on them through FileOperatePresenter. A pull-to-refresh
 * asks the presenter for the folder. displayFiles passes the result through loadingCallBack to
 * addFiles, which sets the adapter data and, after REFRESH_DELAY_MS, runs refreshRunnable to
 * reposition the list and call reloadList for thumbnails via FileDataLoadControl and
 * ImageLoaderImpl. Scrolling, visibility changes and pausing cancel or restart those thumbnail
 * loads, and tab enabling is changed only by the fragment whose tabPosition is current. Delete
 * errors that need MediaStore consent become system dialogs whose results go back to the
 * presenter.
 */
package com.lornenex.pro.dvr.app.ui.file

import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.BundleCompat
import androidx.core.os.HandlerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lornenex.app.lib.device.bean.DeviceStateException
import com.lornenex.app.lib.device.bean.FileInfoException
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.bean.FolderInfo
import com.lornenex.app.lib.device.exception.FileDelException
import com.lornenex.app.lib.device.impl.FileChangeObserver
import com.lornenex.pro.dvr.app.base.BaseBindingFragment
import com.lornenex.pro.dvr.app.bean.FileInfoViewModel
import com.lornenex.pro.dvr.app.databinding.FragFileListBinding
import com.lornenex.pro.dvr.app.mvp.file.model.ImageLoaderImpl
import com.lornenex.pro.dvr.app.ui.dialog.FileDownloadDialogFrag
import com.lornenex.pro.dvr.app.ui.file.adapter.FileListAdapter
import com.lornenex.pro.dvr.app.ui.preview.PhotoPlayerAct
import com.lornenex.pro.dvr.app.ui.preview.VideoViewAct
import com.lornenex.pro.dvr.app.widget.MediaGridLayoutDivider
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.recyclerview.adapter.BaseRecyclerAdapter
import com.lordenor.lib.utils.BaseUtils
import com.lordenor.lib.utils.ToastUtil
import com.lordenor.lib.widget.AppToolbar
import app.filemanage.FileOperatePresenter
import app.filemanage.FileOperateView
import app.res.R2
import app.device.media.TrimCallback
import com.lordenor.lib.recyclerview.listener.OnItemClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.EmptyStackException

class FileListFrag : BaseBindingFragment<FileOperateView, FileOperatePresenter, FragFileListBinding>(), FileOperateView,
  OnItemClickListener {

  /**
   * Set in onCreate from arguments or saved state; several members dereference it with !!, so they
   * must not run before onCreate.
   */
  private var folderInfo: FolderInfo? = null
  /**
   * Index of this fragment's tab in the host, compared against fileManager.getCurrentTabPosition()
   * to decide whether this fragment may cancel loads or toggle tabs.
   */
  private var tabPosition = 0

  /**
   * Built on first use and dereferences folderInfo, so it needs onCreate to have run;
   * PREVENT_WHEN_EMPTY holds back restored scroll state until the adapter has items.
   */
  private val adapter by lazy {
    FileListAdapter({ reloadList() }, folderInfo!!).apply {
      stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
      itemClickListener = this@FileListFrag
    }
  }
  /**
   * Holds the Job returned by the adapter's single or batch removal in updateFiles.
   */
  private var loadJob: Job? = null
  /**
   * Posted only by hideLoading for LOADING_REFRESH, possibly delayed, so it runs on the main
   * thread after the minimum indicator time.
   */
  private val hideRunnable = Runnable {
    getBinding().refreshLayout.finishRefresh()
    // 延迟执行sendLoadingComplete()
    sendLoadingComplete(true)
  }
  /**
   * Stamped by the refresh listener in setupToolbar and read by hideLoading to work out the
   * remaining delay.
   */
  private var lastRefreshTime: Long = 0

  /**
   * Posted by addFiles REFRESH_DELAY_MS after new data; it gives reloadList to moveToPosition as
   * the callback, then re-enables the tabs that showLoading(LOADING_REFRESH) disabled.
   */
  private val refreshRunnable = Runnable {
    listController.moveToPosition(::reloadList)
    setLoadingVisible(true)
  }

  /**
   * Asynchronous main-thread handler that carries the delayed hide and refresh runnables;
   * onDestroy removes both from it.
   */
  private val uiHandler by lazy {
    HandlerCompat.createAsync(Looper.getMainLooper())
  }

  /**
   * One callback instance shared by the presenter's delete and the adapter's removals, so both
   * report start, finish and errors the same way.
   */
  private val fileCallback by lazy { FileOperationCallback() }

  /**
   * 文件列表控制器，封装了加载、暂停、结束逻辑
   */
  private val listController by lazy {
    // Created on first use from the binding, so the view must exist by then.
    FileDataLoadControl(getBinding().recyclerFileList, getBinding().refreshLayout, adapter)
  }

  /**
   * Thumbnail loading runs only while the list rests: idle resumes Glide and calls reloadList for
   * the items now visible, and any other scroll state cancels image and controller loading and
   * resets the controller's scroll state.
   */
  private val scrollListener by lazy {
    object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          if (isAdded) {
            Glide.with(this@FileListFrag).resumeRequests()
          }
          reloadList()
        } else {
          ImageLoaderImpl.obtain(requireContext())
            .cancelLoad()
          listController.cancelLoading()
          listController.resetScrollState()
        }
      }
    }
  }

  /**
   * Receives the answer to the MediaStore delete request launched in showError for a
   * FileDelException: consent lets the presenter delete, anything else cancels the delete.
   */
  private val deleteLauncher: ActivityResultLauncher<IntentSenderRequest> =
    registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
      if (result.resultCode == Activity.RESULT_OK) {
        presenter.deleteFiles()
      } else {
        presenter.cancelDelete()
      }
    }

  /**
   * Receives the answer to a RecoverableSecurityException user action; consent lets the presenter
   * delete local files, anything else cancels.
   */
  private val intentSenderLauncher = registerForActivityResult(
    ActivityResultContracts.StartIntentSenderForResult()
  ) { result ->
    if (result.resultCode == Activity.RESULT_OK) {
      presenter.deleteLocalFiles()
    } else {
      presenter.cancelDelete()
    }
  }
  /**
   * showError posts the IntentSender here with postValue, so it may be set from any thread; the
   * observer added in onCreate then launches intentSenderLauncher on the main thread.
   */
  private val intentSenderLiveData = MutableLiveData<IntentSender>()

  fun deleteSelectedFiles() {
    presenter.deleteSelectedFiles(fileCallback)
  }

  fun downloadSelectedFiles() {
    presenter.downloadSelectedFiles()
  }

  /**
   * Folder ids 203 and 103 both give dialog type 2, any other id or a null folder gives 1; all
   * three listeners refresh the folder's download state, and each needs folderInfo to be non-null.
   */
  override fun showDownloadDialog() {
    val type = if (folderInfo?.idValue == 203L) {
      2
    } else if (folderInfo?.idValue == 103L) {
      2
    } else {
      1
    }
    val fragment = FileDownloadDialogFrag.createInstance(type)
    fragment.setListeners(
      { presenter.refreshFolderDownloadState(folderInfo!!) },
      { presenter.refreshFolderDownloadState(folderInfo!!) },
      { presenter.refreshFolderDownloadState(folderInfo!!) }
    )
    fragment.show(childFragmentManager, FileDownloadDialogFrag::class.java.name)
  }

  /**
   * Called for each thumbnail result from reloadList, replacing that item in the adapter.
   */
  fun updateFileItem(fileInfo: FileInfo) {
    adapter.updateData(fileInfo)
  }

  /**
   * Tells the host edit mode ended, then setEditMode(false) re-enables the tabs and clears the
   * adapter selection.
   */
  override fun exitEditMode() {
    fileManager.onEditModeChanged(false)
    setEditMode(false)
  }

  override fun selectedFiles(): List<FileInfo> {
    return adapter.getSelectedFiles()
  }

  override fun createBinding(
    inflater: LayoutInflater,
    container: ViewGroup?,
  ): FragFileListBinding {
    return FragFileListBinding.inflate(inflater, container, false)
  }

  override fun createPresenter(): FileOperatePresenter {
    return FileOperatePresenter(requireContext())
  }

  /**
   * The empty loop re-reads the host's current tab on an IO thread until it equals tabPosition;
   * only then does it switch to Main and start the refresh layout's auto refresh.
   */
  fun initList() {
    CoroutineScope(Dispatchers.IO).launch {// 启动协程
      while (tabPosition != fileManager.getCurrentTabPosition()) {
      }
      // 等待当前tab被选中后再进行加载
      withContext(Dispatchers.Main) {
        getBinding().refreshLayout.autoRefresh()
      }
    }
  }

  private fun isCurrentTab(): Boolean {
    return tabPosition == fileManager.getCurrentTabPosition()
  }

  /**
   * True only when the adapter holds exactly one item and that item's viewType is 3; the cast
   * expects every data item to be a FileInfo.
   */
  fun isShowingEmptyView(): Boolean {
    return adapter.data.size == 1 && (adapter.data[0] as FileInfo).viewType == 3
  }

  // reloadList - 核心入口
  private fun reloadList() {
    // The controller hands back the items to load and an offset; each thumbnail result replaces
    // its item, results after the fragment is detached are dropped, and once the loader reports
    // completion for a non-empty list a preload starts from the first item with that offset.
    listController.startLoading { list, offset ->
      ImageLoaderImpl.obtain(requireContext()).loadThumbnails(list) { fileInfo, isCompleted ->
        if (!isAdded) return@loadThumbnails
        if (fileInfo != null) {
          updateFileItem(fileInfo)
        }
        if (isCompleted && list.isNotEmpty()) {
          ImageLoaderImpl.obtain(requireContext())
            .preload(folderInfo, list.first(), offset)
        }
      }
    }
  }

  /**
   * The file list reaches addFiles only through loadingCallBack, which wraps the call.
   */
  override fun displayFiles(fileList: List<FileInfo>) {
    loadingCallBack {
      addFiles(fileList)
    }
  }

  /**
   * A finished refresh reloads thumbnails for the rows now shown.
   */
  override fun refreshFinished() {
    reloadList()
  }

  override fun updateFiles(dataList: List<FileInfo>) {
    // A list that comes back empty ends loading task LOADING_DIALOG straight away.
    if (dataList.isEmpty()) {
      hideLoading(MvpConfig.LOADING_DIALOG, false)
    }
    // Activity.RESULT_OK tells the host's caller that files changed.
    _mActivity.setResult(Activity.RESULT_OK)
    // One removed file uses the adapter's single delete, several use its list removal with a
    // mutable copy; both report through fileCallback.
    loadJob = if (dataList.size == 1) {
      adapter.deleteFile(dataList[0], fileCallback)
    } else {
      adapter.removeList(dataList.toMutableList(), fileCallback)
    }
  }

  /**
   * In selection mode a tap only toggles the item; otherwise the file observer is unregistered
   * before the viewer opens, and onSupportVisible registers it again.
   */
  override fun onItemClick(adapter: BaseRecyclerAdapter<*, *>, view: View, position: Int) {
    val fileInfo = this.adapter.getItem(position)
    if (fileInfo.isEnableSelector) {
      toggleItemSelection(fileInfo)
      return
    }
    FileChangeObserver.unregisterObserver(requireContext(), fileChangeObserver)
    val intent =
      if (fileInfo.mediaType == 1) {
        // 打开视频
        Intent(requireContext(), VideoViewAct::class.java)
      } else {
        // 预览图片
        Intent(requireContext(), PhotoPlayerAct::class.java)
      }
    intent.putExtra(KEY_FOLDER_INFO, folderInfo)
    intent.putExtra(KEY_FILE_INFO, fileInfo)
    playerLauncher.launch(intent)
  }

  override fun hideLoading(task: Int, mustBeDelay: Boolean) {
    // Task LOADING_REFRESH is the pull-to-refresh load. Its indicator stays up at least 400 ms from
    // lastRefreshTime: a load that ends 150 ms after the pull waits 250 ms more, and one that ends
    // after 600 ms hides at once.
    if (task == MvpConfig.LOADING_REFRESH) {
      val elapsed = System.currentTimeMillis() - lastRefreshTime
      val delay = 400L - elapsed

      // 确保最小刷新显示时长
      val finalDelay = if (elapsed >= 400) 0L else delay
      // With lastRefreshTime 1000 and now 1150, elapsed is 150 and hideRunnable is posted 250 ms
      // later; any other task goes to the base class.
      uiHandler.postDelayed(hideRunnable, finalDelay)
    } else {
      super.hideLoading(task, mustBeDelay)
    }
  }

  /**
   * 保存列表滚动位置
   */
  private fun saveScrollState() {
    // Stores the first visible position and that row's top in pixels in the controller, using 0
    // when the row has no view; nothing is stored unless the layout manager is a
    // GridLayoutManager.
    val layoutManager = getBinding().recyclerFileList.layoutManager as? GridLayoutManager
    if (layoutManager != null) {
      // 保存滚动
      listController.setPosition(layoutManager.findFirstVisibleItemPosition())
      val view = layoutManager.findViewByPosition(listController.getPosition())
      listController.setOffset(if (view != null) view.top else 0)
    }
  }

  /**
   * After a cancelled operation, thumbnails are reloaded and the presenter is asked for the latest
   * updated file.
   */
  override fun onCancel() {
    super.onCancel()
    reloadList()
    presenter.loadLatestUpdateFile()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A fresh instance reads the values newInstance put in its arguments; a recreated one reads
    // what onSaveInstanceState wrote.
    if (savedInstanceState == null) {
      tabPosition = requireArguments().getInt(KEY_TAB_POSITION, 0)
      folderInfo =
        BundleCompat.getParcelable(
          requireArguments(),
          KEY_CURRENT_FOLDER,
          FolderInfo::class.java
        )
    } else {
      tabPosition = savedInstanceState.getInt(KEY_TAB_POSITION, 0)
      folderInfo =
        BundleCompat.getParcelable(
          savedInstanceState,
          KEY_CURRENT_FOLDER,
          FolderInfo::class.java
        )
    }
    // The fragment is the lifecycle owner, so a posted IntentSender is launched only while the
    // fragment is at least STARTED.
    intentSenderLiveData.observe(this) { intentSender: IntentSender ->
      intentSenderLauncher.launch(
        IntentSenderRequest.Builder(intentSender).build()
      )
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Clears adapter data and cancels both queued runnables, since either would touch the binding,
    // then frees Glide's memory cache.
    adapter.data.clear()
    // A pending hideRunnable or refreshRunnable would touch the binding after destroy.
    uiHandler.removeCallbacks(hideRunnable)
    uiHandler.removeCallbacks(refreshRunnable)
    Glide.get(requireContext()).clearMemory()
  }

  override fun onLazyInitView(savedInstanceState: Bundle?) {
    super.onLazyInitView(savedInstanceState)
    // Loading starts on lazy init, but initList does not refresh until this tab is the current
    // one.
    initList()
  }

  override fun onPause() {
    super.onPause()
    // Only the current tab cancels thumbnail loads and frees Glide memory; every tab stops
    // observing the shared list, which onStart observes again.
    if (isCurrentTab()) {
      ImageLoaderImpl.obtain(requireContext())
        .cancelLoad()
      if (isAdded) {
        Glide.get(requireContext())
          .clearMemory()
      }
    }
    sharedViewModel.fileInfos.removeObserver(fileListObserver)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Tab and folder go into the bundle for onCreate; scroll position and offset go into the
    // controller, not the bundle.
    outState.putInt(KEY_TAB_POSITION, tabPosition)
    outState.putParcelable(KEY_CURRENT_FOLDER, folderInfo)
    saveScrollState()
  }

  override fun onStart() {
    super.onStart()
    sharedViewModel.fileInfos.observe(this, fileListObserver)
  }

  override fun onSupportInvisible() {
    super.onSupportInvisible()
    // Only the current tab cancels loading, but every tab saves its scroll state and stops
    // watching file changes and the shared list.
    if (isCurrentTab()) {
      // 如果在当前tab，取消加载
      listController.cancelLoading()
      ImageLoaderImpl.obtain(requireContext()).cancelLoad()
    }
    saveScrollState()
    FileChangeObserver.unregisterObserver(requireContext(), fileChangeObserver)
    sharedViewModel.fileInfos.removeObserver(fileListObserver)
  }

  override fun onSupportVisible() {
    super.onSupportVisible()
    // Reload and file-change watching resume only for the current tab when the adapter holds more
    // than one item; the shared list is observed in every case.
    if (isCurrentTab() && adapter.itemCount > 1) {
      reloadList()
      FileChangeObserver.registerObserver(requireContext(), fileChangeObserver)
    }
    sharedViewModel.fileInfos.observe(this, fileListObserver)
  }

  private fun toggleItemSelection(fileInfo: FileInfo) {
    // After each toggle the host is told whether every item is now selected.
    adapter.toggleSelection(fileInfo)
    val selected = adapter.isAllSelected()
    fileManager.onSelectAllChanged(selected)
  }

  internal fun addFiles(list: List<FileInfo>) {
    // New data replaces the list, and refreshRunnable runs REFRESH_DELAY_MS (300 ms) later to
    // reposition and load thumbnails.
    adapter.setNewData(list)
    uiHandler.postDelayed(refreshRunnable, REFRESH_DELAY_MS.toLong())
  }

  fun setEditMode(editMode: Boolean) {
    // Tabs are disabled while editing, and the adapter resets its selection for the new mode.
    fileManager.setTabsEnabled(!editMode)
    adapter.resetSelection(editMode)
  }

  override fun getToolbar(): AppToolbar? {
    // No toolbar of its own; setupToolbar below sets up the list and the refresh layout instead.
    return null
  }

  fun updateSelectionState(selectAll: Boolean) {
    adapter.setAllSelected(selectAll)
    // The host is told the adapter's resulting all-selected state, read back after setAllSelected
    // rather than taken from the argument.
    val allSelected = adapter.isAllSelected()
    // 通知 Activity 当前全选状态
    fileManager.onSelectAllChanged(allSelected)
  }

  /**
   * Whether no file is selected. When some are, thumbnail loading for the current tab is cancelled.
   */
  fun isNothingSelected(): Boolean {
    if (adapter.getSelectedCount() == 0) {
      return true
    }
    if (isCurrentTab()) {
      ImageLoaderImpl.obtain(requireContext()).cancelLoad()
    }
    return false
  }

  /**
   * Tabs are enabled or disabled only by the tab that is current. showLoading(LOADING_REFRESH)
   * disables them during a refresh.
   */
  fun setLoadingVisible(visible: Boolean) {
    if (tabPosition == fileManager.getCurrentTabPosition()) {
      // 只有当前tab才处理
      fileManager.setTabsEnabled(visible)
    }
  }

  /**
   * 显示错误信息
   *
   */
  override fun showError(taskState: Int, tip: String?, throwable: Throwable?) {
    // The error is handled by its throwable type; a DeviceStateException with a state other than 3
    // or 2 returns here without showing anything.
    val deviceException: DeviceStateException? = if (throwable is DeviceStateException) {
      throwable
    } else {
      null
    }
    if (deviceException != null) {
      if (deviceException.state == 3) {
        ToastUtil.showToast(R2.StringRes2.alert_phone_space_less)
        return
      }
      if (deviceException.state == 2) {
        ToastUtil.showToast(R2.StringRes2.alert_skip_downloaded_file)
        return
      }
    } else if (throwable is FileDelException) {
      // 删除本地文件
      val dataList = throwable.dataList
      // createDeleteRequest exists from Android R; without a data list or on older versions
      // nothing is shown.
      if (dataList != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val editPendingIntent = MediaStore.createDeleteRequest(
          _mActivity.contentResolver, dataList
        )
        deleteLauncher.launch(
          IntentSenderRequest.Builder(editPendingIntent.intentSender)
            .build()
        )
        return
      }
    } else if (throwable is SecurityException) {
      // RecoverableSecurityException exists from Android Q; other SecurityExceptions are rethrown,
      // and on older versions nothing is shown.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val securityException =
          throwable as? RecoverableSecurityException ?: throw throwable
        val intentSender = securityException
          .getUserAction().getActionIntent().intentSender
        intentSenderLiveData.postValue(intentSender)
        return
      }
    } else if (throwable is FileInfoException) {
      throwable.printStackTrace()
      ToastUtil.showToastText(
        resources
          .getString(R2.StringRes2.alert_delete_failure_locked)
      )
      return
    } else if (throwable is EmptyStackException) {
      exitEditMode()
      return
    } else {
      super.showError(taskState, tip, throwable)
    }
  }

  /**
   * A refresh registers the loading callback with select2 and disables the tabs until
   * refreshRunnable re-enables them; other tasks use the base class.
   */
  override fun showLoading(task: Int, select: Boolean, select2: Int) {
    if (task == MvpConfig.LOADING_REFRESH) {
      registerLoadingCallback(select2)
      setLoadingVisible(false)
    } else {
      super.showLoading(task, select, select2)
    }
  }

  override fun onFileUpdated(data: FileInfo, state: Int) {
    // Marks the host result as changed and replaces the updated item in the adapter.
    _mActivity.setResult(Activity.RESULT_OK)
    adapter.updateData(data)
  }

  override fun setupToolbar(savedInstanceState: Bundle?) {
    super.setupToolbar(savedInstanceState)
    // Three columns; items of viewType 1 or 3 take the full row of 3 spans, and all others take 1.
    val manager = GridLayoutManager(
      requireContext(), 3, RecyclerView.VERTICAL, false
    )
    manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
      override fun getSpanSize(position: Int): Int {
        return if (adapter.getItem(position).viewType == 1
          || adapter.getItem(position).viewType == 3
        ) {
          3
        } else {
          1
        }
      }
    }
    getBinding().recyclerFileList.adapter = adapter
    getBinding().recyclerFileList.layoutManager = manager
    getBinding().recyclerFileList.addItemDecoration(MediaGridLayoutDivider(requireContext()))
    getBinding().recyclerFileList.addOnScrollListener(scrollListener)

    // The listener resets the controller's scroll state and loads the folder under
    // LOADING_REFRESH, so showLoading and hideLoading take their refresh branches.
    getBinding().refreshLayout.setOnRefreshListener {
      listController.resetScrollState()
      // This is stamped before the load starts so that hideLoading(LOADING_REFRESH) can measure
      // the elapsed time.
      lastRefreshTime =
        System.currentTimeMillis() // 记录开始刷新的时间
      presenter.loadFolderFiles(folderInfo!!, MvpConfig.LOADING_REFRESH)
    }
  }

  /**
   * The cast fails unless the host activity is a FileManagerAct.
   */
  private val fileManager: FileManagerAct
    get() = _mActivity as FileManagerAct

  /**
   * Each content change is passed to the presenter as its Uri, which may be null.
   */
  private val fileChangeObserver: FileChangeObserver by lazy {
    FileChangeObserver { uri: Uri? ->
      presenter.handleUri(uri)
    }
  }
  /**
   * Only a started fragment on the current tab reacts to non-empty items: it clears the shared
   * list, then restarts loading through initList.
   */
  private val fileListObserver: Observer<List<FileInfo>> by lazy {
    Observer { items ->
      if (items.isNotEmpty()
        && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && isCurrentTab()
      ) {
        sharedViewModel.clearFileInfos()
        initList()
      }
    }
  }

  /**
   * Opens the video or photo viewer; its result is ignored.
   */
  private val playerLauncher =
    registerForActivityResult<Intent, ActivityResult?>(
      ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult? -> }

  /**
   * Links a TrimCallback run to this screen: start shows LOADING_DIALOG, finish marks the host
   * result and hides it, and errors go through showError as ERROR_TOAST.
   */
  inner class FileOperationCallback : TrimCallback {

    override fun onError(throwable: Throwable?) {
      // Errors from file operations are reported under task ERROR_TOAST.
      showError(MvpConfig.ERROR_TOAST, throwable?.message, throwable)
    }

    override fun onFinished(success: Boolean) {
      _mActivity.setResult(Activity.RESULT_OK)
      hideLoading(MvpConfig.LOADING_DIALOG, success)
    }

    override fun onStarted() {
      showLoading(MvpConfig.LOADING_DIALOG, false, -1)
    }
  }

  companion object {

    const val TAG = "FileListFrag"
    const val KEY_CURRENT_FOLDER = "current_folder" // 当前列表
    const val KEY_TAB_POSITION = "tab_position" // 所属 tab 选项卡
    /**
     * Milliseconds addFiles waits before running refreshRunnable.
     */
    const val REFRESH_DELAY_MS = 300

    const val KEY_FOLDER_INFO = "folder_info"
    const val KEY_FILE_INFO = "file_info"
    const val KEY_EXTRA_DATA_DOWNLOADED: String = "extra_data_downloaded"
    const val KEY_EXTRA_VIDEO_EDIT: String = "extra_video_edit"

    // 用户跨Fragment的共享方案
    val sharedViewModel: FileInfoViewModel by lazy {
      ViewModelProvider.AndroidViewModelFactory.getInstance(BaseUtils.getApplication())
        .create(FileInfoViewModel::class.java)
    }

    /**
     * Stores the tab index and folder in the arguments that onCreate reads on first creation.
     */
    @JvmStatic
    fun newInstance(tabPosition: Int, currentFolder: FolderInfo): FileListFrag {
      val frag = FileListFrag()
      val args = Bundle()
      args.putInt(KEY_TAB_POSITION, tabPosition)
      args.putParcelable(KEY_CURRENT_FOLDER, currentFolder)
      frag.arguments = args
      return frag
    }
  }
}
