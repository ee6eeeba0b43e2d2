/*
 * Hosts a tabbed media browser for device folders in a ViewPager2, one MediaListFrag page per
 * folder, with toolbar and bottom-bar controls for edit mode, select-all, download, delete and
 * copy/move. Almost every action finds the page on screen by matching each child fragment's
 * currentItem against the pager's currentItem, then calls that page's presenter. The presenter
 * feeds folders back through showFolders, and device progress messages arrive through
 * onInfoReceived, which drives a progress dialog. useType is shared state: the chosen copy or move
 * sets it, and the progress label and the completion notice both read it. Storage permissions are
 * requested when the toolbar is set up and gate the first file-list refresh.
 */
package com.lornenex.pro.dvr.app.ui.media

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lornenex.app.lib.device.config.DeviceConstants
import com.lornenex.app.lib.device.config.FileConstants
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DiskInfo
import com.lornenex.app.lib.device.module.FolderInfo
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseMVPFragment
import com.lordenor.lib.widget.AppToolbar
import app.device.media.DeviceConnectPresenter
import app.device.media.FolderView
import com.gyf.immersionbar.ImmersionBar
import com.lornenex.pro.dvr.app.ui.dialog.CommonAlertDialog
import java.net.SocketTimeoutException

/**
 * Acts as the FolderView for DeviceConnectPresenter, so the presenter calls back into showFolders,
 * showError and onInfoReceived.
 */
class MediaInfoFrag : BaseMVPFragment<FolderView, DeviceConnectPresenter>(), FolderView {
    private lateinit var viewPagerMedia: ViewPager2
    private lateinit var albumSelectDownload: AppCompatButton
    private lateinit var albumMoreAction: AppCompatButton
    private lateinit var toolbarMedia: AppToolbar
    private lateinit var albumSelectAllToggle: AppCompatButton
    private lateinit var albumDeleteSelected: AppCompatButton
    private lateinit var albumSelectorHelper: LinearLayout
    private lateinit var tabLayoutMedia: TabLayout

    /**
     * Read by the pager adapter and the permission callback, so it must be set from the arguments
     * in onCreate before pages are created or the list is refreshed.
     */
    var isRemote: Boolean = false
    /**
     * Only read here, and never written, to decide whether download, delete and more actions
     * proceed; it defaults to 0, which routes those buttons to the nothing-selected dialog.
     */
    var selectedCount = 0
    private var pagerAdapter: MediaInfoFrag.MediaPagerAdapter? = null
    private var editToggleView: TextView? = null
    /**
     * Local mirror of the select-all toggle; toggleSelectAll flips it, and setSelectAllState
     * overwrites it so the page can sync the button.
     */
    private var allSelected = false
    /**
     * Registered as a property initializer so registration happens before the fragment is created,
     * as the Activity Result API requires. The refresh runs only when both storage permissions
     * come back true. A null map or any false entry goes to the denied dialog.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result: Map<String, Boolean>? ->
            // 权限授予回调
            if (result != null && result[android.Manifest.permission.READ_EXTERNAL_STORAGE] == true
                && result[android.Manifest.permission.WRITE_EXTERNAL_STORAGE] == true
            ) {
                presenter.refreshFileList(this.isRemote)
            } else {
                showPermissionDenied()
            }
        }

    /**
     * Whatever result the settings screen returns, the same two permissions are asked for again.
     * Denied, then settings, then asking again can repeat until the user grants them or cancels,
     * which finishes the activity.
     */
    private val settingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            permissionLauncher.launch(
                arrayOf(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        }

    /**
     * Taken from the host activity's intent in onCreate, not from the fragment arguments. When it
     * is null the more-actions button is hidden. Copy, move, stop and the progress label all
     * dereference it with !!.
     */
    private var diskInfo: DiskInfo? = null
    /**
     * Built lazily by showFileProgressDialog and reused for every later transfer, together with
     * the four view fields below it.
     */
    private var progressDialog: AlertDialog? = null
    private var fileNameView: TextView? = null
    private var targetView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var progressDialogView: View? = null
    /**
     * Created once on the first open of the more-actions menu and then shown again each time.
     */
    private var actionFragment: AlbumFileOperationActionFrag? = null
    // 4：复制，3：移动
    private var useType = 4

    /**
     * Binds views, wires every click listener and starts the permission request; it relies on
     * isRemote and diskInfo already being set in onCreate.
     */
    override fun initToolbar() {
        super.initToolbar()
        // The immersive transparent status bar applies only when the package name equals that one
        // exact id; every other build keeps the default toolbar.
        if (requireContext().packageName == "com.lornenex.app.dvr.third.audi") {
            ImmersionBar.with(this).transparentStatusBar().statusBarView(R.id.status_bar).statusBarDarkFont(true).init()
        }
        viewPagerMedia = findViewById(R.id.view_pager_media)
        albumSelectDownload = findViewById(R.id.album_select_download)
        albumMoreAction = findViewById(R.id.album_more_action)
        toolbarMedia = findViewById(R.id.toolbar_media)
        albumSelectAllToggle = findViewById(R.id.album_selectall_toggle)
        albumDeleteSelected = findViewById(R.id.album_delete_selected)
        albumSelectorHelper = findViewById(R.id.album_selector_helper)
        tabLayoutMedia = findViewById(R.id.tab_layout_media)

        pagerAdapter = MediaPagerAdapter()
        viewPagerMedia.adapter = pagerAdapter

        // Download is offered only for remote media.
        albumSelectDownload.visibility =
            if (this@MediaInfoFrag.isRemote) View.VISIBLE else View.GONE
        albumMoreAction.visibility = if (diskInfo != null) View.VISIBLE else View.GONE

        editToggleView = toolbarMedia.findViewById(R.id.tv_media_edit)

        // The toolbar back arrow follows the same rules as onBackPressedSupport. It does nothing
        // while the visible page reports loading disabled. In edit mode it only leaves edit mode;
        // otherwise it forwards to the activity's back handling.
        toolbarMedia.setNavigationOnClickListener {
            val pagerFragments = childFragmentManager.fragments
            var loadEnabled = true
            for (i in pagerFragments.indices) {
                val item = pagerFragments[i]
                if (item is MediaListFrag) {
                    val vpCurrentItem = viewPagerMedia.currentItem
                    if (vpCurrentItem == item.currentItem) {
                        loadEnabled = item.isLoadEnabled()
                    }
                }
            }
            if (!loadEnabled) {
                return@setNavigationOnClickListener
            }
            if (FileConstants.EDIT_MODE) {
                setEditModeOnCurrentPage(false)
            } else {
                _mActivity.onBackPressedSupport()
            }
        }

        // The toggle's selected state is the source of truth: selected means edit mode with a
        // Cancel label, unselected means normal mode with an Edit label, and the new state is
        // pushed to the visible page.
        editToggleView?.setOnClickListener {
            if (editToggleView != null) {
                editToggleView!!.isSelected = !editToggleView!!.isSelected
            }
            if (editToggleView!!.isSelected) {
                editToggleView?.text = resources.getString(R.string.cancel)
            } else {
                editToggleView?.isSelected = false
                editToggleView?.text = resources.getString(R.string.album_edit)
            }
            setEditModeOnCurrentPage(editToggleView!!.isSelected)
        }

        albumSelectAllToggle.setOnClickListener {
            toggleSelectAll()
        }
        albumSelectDownload.setOnClickListener {
            // A selectedCount of 0 shows the nothing-selected dialog instead of acting. This applies to
            // download, delete and more actions.
            if (selectedCount == 0) {
                showExitEditDialog()
            } else {
                downloadCurrentSelection()
            }
        }
        // Deleting needs a confirmation. The dialog's cancel button is relabelled as the delete
        // action, so onCancelClick performs the delete and onSureClick only closes the dialog.
        albumDeleteSelected.setOnClickListener {
            if (selectedCount == 0) {
                showExitEditDialog()
            } else {
                val dialog = CommonAlertDialog(this@MediaInfoFrag._mActivity)
                dialog.setTitle(R.string.alert_delete_confirm_hint)
                dialog.setMsg(R.string.alert_delete_warning)
                dialog.setCancelText(R.string.album_edit_delete)
                dialog.listener = object : CommonAlertDialog.Listener() {
                    override fun onSureClick(dialog: CommonAlertDialog?) {
                        dialog?.dismiss()
                    }

                    override fun onCancelClick(dialog: CommonAlertDialog?) {
                        deleteOnCurrentPage()
                        dialog?.dismiss()
                    }
                }
                dialog.setCancelable(false)
                dialog.show()
            }
        }

        albumMoreAction.setOnClickListener {
            if (selectedCount == 0) {
                showExitEditDialog()
            } else {
                showOperationMenu()
            }
        }
        // Asked on every call to initToolbar; the file list is refreshed only from the grant
        // callback, so nothing loads until both permissions are granted.
        permissionLauncher.launch(
            arrayOf(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        )

        // 双击标题栏滚动到列表顶部
        var lastClickAt = 0L
        var currentClickAt = 0L
        // Detects a double tap on the toolbar: two taps less than 300 ms apart, for example at
        // 1000 and 1200 ms, give 200 and scroll the visible page to the top. Both stamps are then
        // reset to 0, so a third quick tap starts a new pair and does not trigger again. The first
        // tap compares against 0 and never fires.
        toolbarMedia.setOnClickListener {
            lastClickAt = currentClickAt
            currentClickAt = System.currentTimeMillis()
            if (currentClickAt - lastClickAt < 300L) {
                lastClickAt = 0
                currentClickAt = 0
                val pagerFragments = childFragmentManager.fragments
                for (i in pagerFragments.indices) {
                    val item = pagerFragments[i]
                    if (item is MediaListFrag) {
                        val vpCurrentItem = viewPagerMedia.currentItem
                        if (vpCurrentItem == item.currentItem) {
                            item.scrollToTop()
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Also clears the keep-screen-on flag that onActionSelected adds when a copy or move starts.
     */
    fun dismissProgressDialog() {
        progressDialog?.dismiss()
        _mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Unlike toggleSelectAll there is no break here, so every child that matches the visible index
     * receives deleteFile. Any exception is printed and swallowed, as in the other page helpers.
     */
    private fun deleteOnCurrentPage() {
        try {
            val pagerFragments = childFragmentManager.fragments
            for (i in pagerFragments.indices) {
                val item = pagerFragments[i]
                if (item is MediaListFrag) {
                    val vpCurrentItem = viewPagerMedia.currentItem
                    if (vpCurrentItem == item.currentItem) {
                        item.presenter.deleteFile(this.isRemote, item)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Used by the back arrow, the back key and the nothing-selected dialog. It only tells the
     * page's presenter; the toolbar and helper bar follow when setEditModeUi is called.
     */
    private fun setEditModeOnCurrentPage(editMode: Boolean) {
        try {
            val pagerFragments = childFragmentManager.fragments
            for (i in pagerFragments.indices) {
                val item = pagerFragments[i]
                if (item is MediaListFrag) {
                    val vpCurrentItem = viewPagerMedia.currentItem
                    if (vpCurrentItem == item.currentItem) {
                        item.presenter.enableFileSelector(editMode)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Two message kinds are handled after the base class. A socket result saying emergency or
     * normal recording has started leaves this screen. A progress message carries a percentage in
     * value and a folder in string; at exactly 100 the visible page is told the transfer is done.
     * A non-numeric value throws on toInt and is only printed.
     */
    override fun onInfoReceived(commonInfo: CommonInfo) {
        super.onInfoReceived(commonInfo)
        if (commonInfo.cmd == DeviceConstants.CMD_SOCKET_RESULT &&
            (commonInfo.status == DeviceConstants.WIFI_RET_EMERGENCY_REC_STARTED ||
                commonInfo.status == DeviceConstants.WIFI_RET_RECORD_STARTED)
        ) {
            _mActivity.onBackPressedSupport()
        }
        if (commonInfo.cmd == DeviceConstants.CMD_RECEIVE_PROGRESS) {
            try {
                val p = commonInfo.value.toInt()
                progressBar?.progress = p
                if (p == 100) {
                    dispatchToCurrentPage(commonInfo.string)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Passes the current useType (4 copy, 3 move) with the folder so the page can update its files
     * for the kind of transfer that just finished.
     */
    private fun dispatchToCurrentPage(folder: String) {
        try {
            val pagerFragments = childFragmentManager.fragments
            for (i in pagerFragments.indices) {
                val item = pagerFragments[i]
                if (item is MediaListFrag) {
                    val vpCurrentItem = viewPagerMedia.currentItem
                    if (vpCurrentItem == item.currentItem) {
                        item.presenter.notifyFileState(folder, useType)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Flips the local flag first, updates the button's selected state and label (Select none while
     * all are selected), then applies it to the first matching page and stops.
     */
    private fun toggleSelectAll() {
        try {
            allSelected = !allSelected
            albumSelectAllToggle.isSelected = allSelected
            albumSelectAllToggle.text =
                if (allSelected) getString(R.string.album_edit_select_none) else getString(R.string.album_edit_select_all)
            val pagerFragments = childFragmentManager.fragments
            for (i in pagerFragments.indices) {
                val item = pagerFragments[i]
                if (item is MediaListFrag) {
                    val vpCurrentItem = viewPagerMedia.currentItem
                    if (vpCurrentItem == item.currentItem) {
                        item.presenter.setSelectAllState(allSelected)
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Download is delegated to the page presenter's markFileUseState on every matching child.
     */
    private fun downloadCurrentSelection() {
        try {
            val pagerFragments = childFragmentManager.fragments
            for (i in pagerFragments.indices) {
                val item = pagerFragments[i]
                if (item is MediaListFrag) {
                    val vpCurrentItem = viewPagerMedia.currentItem
                    if (vpCurrentItem == item.currentItem) {
                        item.presenter.markFileUseState()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Public so the page can sync the toolbar and helper bar; leaving edit mode also clears the
     * toggle's selected state so the next tap enters edit mode again.
     */
    fun setEditModeUi(editMode: Boolean) {
        if (editMode) {
            editToggleView?.text = resources.getString(R.string.cancel)
            albumSelectorHelper.visibility = View.VISIBLE
        } else {
            albumSelectorHelper.visibility = View.GONE
            editToggleView?.isSelected = editMode
            editToggleView?.text = resources.getString(R.string.album_edit)
        }
    }

    /**
     * Updates only the flag and the button, with no call back to the page, so the page can report
     * its selection state without a loop.
     */
    fun setSelectAllState(selectAll: Boolean) {
        allSelected = selectAll
        albumSelectAllToggle.isSelected = allSelected
        albumSelectAllToggle.text =
            if (allSelected) getString(R.string.album_edit_select_none) else getString(R.string.album_edit_select_all)
    }

    /**
     * The first call inflates the layout and caches the name, target and progress views. The
     * dialog's cancel text then stops the transfer on the visible page. Each call resets the bar
     * to 0 and rewrites the labels. For example, a copy to a disk named SD with path /DCIM reads
     * as the copy-to label, then "：SD（/DCIM）".
     */
    private fun showFileProgressDialog(fileName: String, path: String) {
        if (progressDialog == null) {
            progressDialog = AlertDialog.Builder(
                _mActivity,
                R.style.style_load_dialog
            ).create()
            val inflater = LayoutInflater.from(_mActivity)
            progressDialogView = inflater.inflate(R.layout.dialog_file_move_copy, null)
            fileNameView = progressDialogView?.findViewById(R.id.file_name)
            val downloadCancel: TextView? = progressDialogView?.findViewById(R.id.download_cancel)
            progressBar = progressDialogView?.findViewById(R.id.file_progressBar)
            targetView = progressDialogView?.findViewById(R.id.tv_file_target)
            downloadCancel?.setOnClickListener { operateDiskOnCurrentPage(true) }
        }
        fileNameView?.text = fileName
        val operate =
            if (useType == 4) resources.getString(R.string.file_copy_to) else resources.getString(
                R.string.file_Move_to
            )
        // diskInfo is dereferenced with !!, so this label needs a disk to be present.
        if (targetView != null) {
            targetView?.text =
                String.format("%s：%s（%s）", operate, diskInfo!!.targetDiskName, path)
        }
        progressBar?.progress = 0
        // Shown only when not already visible, so repeated progress updates do not reopen it. The
        // content view is set after show() so that it replaces the layout the dialog installs when
        // it is first created.
        progressDialog?.let { dialog ->
            if (!dialog.isShowing) {
                dialog.setOnDismissListener { }
                dialog.show()
                dialog.setCancelable(false)
                dialog.setContentView(progressDialogView!!)
            }
        }
    }

    /**
     * The negative button finishes the whole activity. The positive button opens this app's system
     * details page through settingsLauncher, whose result asks for the permissions again.
     */
    private fun showPermissionDenied() {
        // 创建弹窗询问用户是否跳转到设置界面
        AlertDialog.Builder(_mActivity)
            .setMessage(
                String.format(
                    _mActivity.resources.getString(R.string.txt_permission_denine),
                    _mActivity.resources.getString(R.string.app_name)
                )
            )
            .setNegativeButton(R.string.txt_permission_cancel) { d, _ -> d.dismiss();this._mActivity.finish() }
            .setPositiveButton(R.string.txt_permission_open) { d, _ ->
                d.dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.parse("package:${_mActivity.packageName}")
                settingsLauncher.launch(intent)
            }
            .show()
    }

    /**
     * Remote mode always claims back handling; otherwise the base class decides.
     */
    override fun isInterceptBack(): Boolean {
        if (isRemote) {
            return true
        }
        return super.isInterceptBack()
    }

    /**
     * Shown when an action is tapped with nothing selected. Sure leaves edit mode on the visible
     * page; cancel just closes so the user can pick files again.
     */
    private fun showExitEditDialog() {
        val dialog = CommonAlertDialog(this@MediaInfoFrag._mActivity)
        dialog.setTitle(R.string.alert_select_nothing_hint)
        dialog.setSureText(R.string.alert_exit_edit_mode)
        dialog.setCancelText(R.string.alert_reselect)
        dialog.listener = object : CommonAlertDialog.Listener() {
            override fun onSureClick(dialog: CommonAlertDialog?) {
                setEditModeOnCurrentPage(false)
                dialog?.dismiss()
            }

            override fun onCancelClick(dialog: CommonAlertDialog?) {
                dialog?.dismiss()
            }
        }
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Returns true to consume back. Back is consumed while the visible page reports loading
     * disabled, and in edit mode it only leaves edit mode. Only otherwise does the base class
     * handle it. If no child matches, loading counts as enabled.
     */
    override fun onBackPressedSupport(): Boolean {
        val pagerFragments = childFragmentManager.fragments
        var loadEnabled = true
        for (i in pagerFragments.indices) {
            val item = pagerFragments[i]
            if (item is MediaListFrag) {
                val vpCurrentItem = viewPagerMedia.currentItem
                if (vpCurrentItem == item.currentItem) {
                    loadEnabled = item.isLoadEnabled()
                }
            }
        }
        if (!loadEnabled) {
            return true
        }
        if (FileConstants.EDIT_MODE) {
            setEditModeOnCurrentPage(false)
            return true
        }
        return super.onBackPressedSupport()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isRemote = it.getBoolean(ARG_IS_REMOTE, false)
        }
        // Read from the activity intent because newInstance puts only the remote flag into the
        // arguments.
        diskInfo = _mActivity.intent.getParcelableExtra(ARG_DISK_INFO)
    }

    override fun getLayoutId(): Int = R.layout.frag_media

    override fun createPresenter(): DeviceConnectPresenter = DeviceConnectPresenter(_mActivity)

    /**
     * The title is the SSID reported by the presenter.
     */
    override fun getToolbarTitle(): String? {
        return this.presenter.getCurrentSsid()
    }

    /**
     * A socket timeout leaves this screen through the activity's back handling instead of showing
     * an error.
     */
    override fun showError(id: Int, msg: String?, ex: Throwable?) {
        if (ex is SocketTimeoutException) {
            _mActivity.onBackPressedSupport()
        } else {
            super.showError(id, msg, ex)
        }
    }

    /**
     * Setting folders notifies the adapter first, so pages exist before the mediator attaches.
     * Each tab's text comes from the matching folder's textRes. The mediator is created with
     * autoRefresh on and smooth scrolling off.
     */
    override fun showFolders(folders: MutableList<FolderInfo>) {
        pagerAdapter?.folders = folders

        TabLayoutMediator(tabLayoutMedia, viewPagerMedia, true, false
        ) { tab, position ->
            tab.text =
                requireActivity().resources.getString(folders[position].textRes)
        }.attach()
    }

    /**
     * Public entry for the presenter; execProgress is used as the path shown in parentheses on the
     * target line.
     */
    fun showFileProgress(fileName: String, execProgress: String) {
        showFileProgressDialog(fileName, execProgress)
    }

    /**
     * Picking copy or move first keeps the screen on, because a transfer starts. It then records
     * useType, starts the transfer on the visible page and closes the sheet. Any other item id
     * only keeps the screen on and closes it.
     */
    private fun showOperationMenu() {
        if (actionFragment == null) {
            actionFragment = AlbumFileOperationActionFrag()
            actionFragment!!.actionListener = object : AlbumFileOperationActionFrag.ActionListener {
                override fun onActionSelected(actionItem: AlbumFileOperationActionFrag.ActionItem) {
                    _mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    when (actionItem.itemId) {
                        R.id.file_copy -> {
                            useType = 4
                            operateDiskOnCurrentPage(false)
                        }

                        R.id.file_move -> {
                            useType = 3
                            operateDiskOnCurrentPage(false)
                        }
                    }
                    actionFragment!!.dismiss()
                }
            }
        }
        actionFragment?.show(childFragmentManager, AlbumFileOperationActionFrag::class.java.simpleName)
    }

    /**
     * With cancel true the visible page's transfer is stopped, otherwise a move or copy starts
     * using the current useType. Both need diskInfo, and a null there throws and is only printed.
     * It stops at the first matching child.
     */
    private fun operateDiskOnCurrentPage(cancel: Boolean) {
        try {
            val pagerFragments = childFragmentManager.fragments
            for (i in pagerFragments.indices) {
                val item = pagerFragments[i]
                if (item is MediaListFrag) {
                    val vpCurrentItem = viewPagerMedia.currentItem
                    if (vpCurrentItem == item.currentItem) {
                        if (cancel) {
                            item.presenter.stopFile(diskInfo!!)
                        } else {
                            item.presenter.moveOrCopyFile(diskInfo!!, useType)
                        }
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds no pages until folders is set. Setting it calls notifyDataSetChanged, so replacing the
     * list rebuilds every page.
     */
    private inner class MediaPagerAdapter : FragmentStateAdapter(this@MediaInfoFrag) {
        var folders: List<FolderInfo>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount(): Int = if (folders == null) 0 else folders!!.size

        override fun createFragment(position: Int): Fragment {
            // Each page gets its folder, the remote flag and its pager position; the page helpers
            // above compare each child's currentItem with the pager index.
            return MediaListFrag.newInstance(folders!![position], this@MediaInfoFrag.isRemote, position)
        }
    }

    companion object {
        const val ARG_IS_REMOTE = "is_remote"
        const val ARG_DISK_INFO = "disk_info"

        @JvmStatic
        fun newInstance(isRemote: Boolean): MediaInfoFrag {
            val frag = MediaInfoFrag()
            val bundle = Bundle()
            bundle.putBoolean(ARG_IS_REMOTE, isRemote)
            frag.arguments = bundle
            return frag
        }
    }
}
