/*
 * Hosts a tabbed file browser whose pages sit in a ViewPager2, and keeps edit mode, selection,
 * download and delete in step between the toolbar, two bottom control bars and the visible page.
 * Start-up runs through initToolbar: it registers launchers, restores the folder from saved state
 * or the intent, wires clicks, then checks storage or media permissions before the presenter loads
 * folders. The presenter answers through showFolders, which fills the adapter and links tabs to
 * pages. Edit state is an integer mode pushed to FileManagerActControl through updateEditMode,
 * while the visible page is told separately to enter, leave or change selection.
 */
package com.lornenex.pro.dvr.app.ui.file

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.os.BundleCompat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lornenex.app.lib.device.bean.FolderInfo
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseBindingActivity
import com.lornenex.pro.dvr.app.databinding.ActFileManagerBinding
import com.lornenex.pro.dvr.app.ui.dialog.CommonAlertDialog
import com.lornenex.pro.dvr.app.ui.file.adapter.FileManagerTabListAdapter
import com.lordenor.lib.widget.AppToolbar
import app.filemanage.FolderPresenter
import app.filemanage.FolderView

/**
 * Implements FolderView so presenter results come back here. One click listener serves the toolbar
 * edit button and both bottom bars.
 */
class FileManagerAct : BaseBindingActivity<FolderView, FolderPresenter, ActFileManagerBinding>(), FolderView,
    View.OnClickListener {

    override fun getToolbar(): AppToolbar = binding.toolbarMedia // 导航栏

    /**
     * The adapter's item ids also form the tags used to find the current page fragment.
     */
    private val tabAdapter by lazy { FileManagerTabListAdapter(this) }

    /**
     * Null until initToolbar runs, which always gives it a value from saved state, the intent or
     * the default folder.
     */
    private var folderInfo: FolderInfo? = null
    /**
     * Restored from saved state and applied as the current page in showFolders.
     */
    private var tabPosition: Int = 0
    /**
     * This holds the edit-mode control.
     */
    private val editControl by lazy { FileManagerActControl(this) }

    /**
     * Recomputed on every access. API 33 and later ask for the two granular media permissions;
     * older versions ask for the external storage read/write pair.
     */
    private val permissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES
            )
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

    /**
     * Both launchers are registered in initToolbar, as the Activity Result API requires
     * registration before the activity starts.
     */
    private lateinit var filePermissionLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var permissionIntentLauncher: ActivityResultLauncher<Intent>

    override fun createBinding(): ActFileManagerBinding {
        return ActFileManagerBinding.inflate(layoutInflater)
    }

    override fun getDefaultLoadingCode(): Int = com.lornenex.pro.dvr.app.R.id.status_bar

    override fun createPresenter(): FolderPresenter {
        return FolderPresenter(this)
    }

    override fun initToolbar(savedInstanceState: Bundle?) {
        super.initToolbar(savedInstanceState)
        // Registration must come first because requestPermissions at the end of this method may
        // launch either launcher.
        registerLaunchers()
        // Saved state takes priority over the intent, so a recreated activity keeps its folder
        // even if the intent differs.
        folderInfo = if (savedInstanceState == null) {
            IntentCompat.getParcelableExtra(intent, KEY_FOLDER_INFO, FolderInfo::class.java) ?: createDefaultFolder()
        } else {
            BundleCompat.getParcelable(savedInstanceState, KEY_FOLDER_INFO, FolderInfo::class.java)
                ?: createDefaultFolder()
        }
        // getInt returns 0 when the key is absent.
        tabPosition = savedInstanceState?.getInt(KEY_TAB_POSITION) ?: 0
        getToolbar().setNavigationOnClickListener { onBackPressedSupport() }
        binding.localLayout.btnFileSelector.setOnClickListener(this)
        binding.localLayout.btnFileDelete.setOnClickListener(this)
        binding.remoteLayout.btnFileSelector.setOnClickListener(this)
        binding.remoteLayout.btnFileDownload.setOnClickListener(this)
        binding.remoteLayout.btnFileDelete.setOnClickListener(this)
        binding.toolbarMedia.findViewById<TextView>(R.id.tv_media_edit).setOnClickListener(this)
        // Each tab selection clears long-click and tooltips on every tab again.
        binding.tabLayoutFolder.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                clearTabLongClick()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        })
        binding.viewPagerFileManager.adapter = tabAdapter
        // Keeping one neighbouring page alive leaves the current page's fragment in the fragment
        // manager, where currentFileFragment finds it by tag.
        binding.viewPagerFileManager.offscreenPageLimit = 1
        // Runs last so folder loading starts only after the views and launchers are ready.
        requestPermissions()
    }

    override fun showFolders(folderList: List<FolderInfo>) {
        withLoadingCallback {
            tabAdapter.updateFolders(folderList)
            // folderList[position].name is passed to getString, so it is a string resource id.
            TabLayoutMediator(binding.tabLayoutFolder, binding.viewPagerFileManager) { tab, position ->
                tab.text = getString(folderList[position].name)
            }.attach()
            // Swiping and tab clicks are turned off, so the page changes only through code such as
            // the setCurrentItem below.
            setTabsEnabled(false)
            binding.viewPagerFileManager.setCurrentItem(tabPosition)
        }
    }

    /**
     * While editing, Back leaves edit mode on both the activity and the page instead of closing
     * the screen.
     */
    override fun onBackPressedSupport() {
        if (editControl.currentMode != 0) {
            updateEditMode(0)
            val fragment = currentFileFragment
            fragment?.setEditMode(false)
            return
        }
        super.onBackPressedSupport()
    }

    /**
     * Only leaving edit mode is handled here; entering goes through onClick.
     */
    fun onEditModeChanged(isEditing: Boolean) {
        if (!isEditing) {
            updateEditMode(0)
        }
    }

    /**
     * Maps the page's selection to mode 3 when everything is selected and to mode 2 otherwise.
     */
    fun onSelectAllChanged(isAllSelected: Boolean) {
        if (isAllSelected) {
            updateEditMode(3)
            return
        }
        updateEditMode(2)
    }

    /**
     * Reads the live pager position rather than the saved tabPosition field.
     */
    fun getCurrentTabPosition(): Int {
        return binding.viewPagerFileManager.currentItem
    }

    /**
     * Mode flow: from 0, either button enters mode 1. In edit mode the selector toggles between 3
     * and 2, and from 1 it goes to 3. The edit button returns to 0 from any edit mode. For
     * example, three selector clicks go 0→1→3→2.
     */
    override fun onClick(view: View?) {
        val v = view ?: return

        when (v.id) {
            // Toolbar 编辑按钮或全选按钮
            R.id.tv_media_edit, R.id.btn_file_selector -> {
                // A list that shows only the empty view never enters edit mode.
                if (currentFileFragment?.isShowingEmptyView() == true) return
                if (editControl.currentMode == 0) {
                    updateEditMode(1)
                    currentFileFragment?.setEditMode(true)
                } else {
                    if (v.id == R.id.btn_file_selector) {
                        // 编辑模式下点击全选按钮
                        if (editControl.currentMode == 3) {
                            // 当前为全选，切换为取消全选
                            updateEditMode(2)
                            // 设置Fragment取消全选
                            currentFileFragment?.updateSelectionState(false)
                        } else {
                            // 切换为全选
                            updateEditMode(3)
                            // 设置Fragment全选
                            currentFileFragment?.updateSelectionState(true)
                        }
                    } else {
                        // 点击编辑按钮退出编辑模式
                        updateEditMode(0)
                        currentFileFragment?.setEditMode(false)
                    }
                }
            }

            // With no page found, the comparison is false, and the else branch's null-safe call
            // does nothing.
            R.id.btn_file_download -> {
                val fragment = currentFileFragment
                if (fragment?.isNothingSelected() == true) {
                    showExitEditDialog()
                } else {
                    currentFileFragment?.downloadSelectedFiles()
                }
            }

            R.id.btn_file_delete -> {
                val fragment = currentFileFragment
                if (fragment?.isNothingSelected() == true) {
                    showExitEditDialog()
                } else {
                    // Files are deleted only from the confirm button; cancel keeps edit mode and
                    // the current selection. Because setCancelable(false) is set, Back and outside
                    // taps cannot close the dialog.
                    val dialog = CommonAlertDialog(this)
                    dialog.setTitle(R.string.alert_delete_confirm_hint)
                    dialog.setMsg(R.string.alert_delete_warning)
                    dialog.setSureText(R.string.album_edit_delete)
                    dialog.listener = object : CommonAlertDialog.Listener() {
                        override fun onCancelClick(dialog: CommonAlertDialog?) {
                            dialog?.dismiss()
                        }

                        override fun onSureClick(dialog: CommonAlertDialog?) {
                            dialog?.dismiss()
                            currentFileFragment?.deleteSelectedFiles()
                        }
                    }
                    dialog.setCancelable(false)
                    dialog.show()
                }
            }
        }
    }

    /**
     * Stores the folder under the same key as the intent extra, so initToolbar can read it back
     * from either source.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TAB_POSITION, tabPosition)
        outState.putParcelable(KEY_FOLDER_INFO, folderInfo)
    }

    private fun createDefaultFolder(): FolderInfo {
        return FolderInfo(10L, -1L, null, 2)
    }

    private val currentFileFragment: FileListFrag?
        get() {
            // Depends on ViewPager2's FragmentStateAdapter tagging each page fragment "f" plus its
            // item id. Returns null if the page is not created yet or is not a FileListFrag.
            val fragmentTag = "f" + tabAdapter.getItemId(binding.viewPagerFileManager.currentItem)
            return supportFragmentManager.findFragmentByTag(fragmentTag) as? FileListFrag
        }

    // mode: 0 退出编辑，1 进入编辑，2 取消全选，3 全选
    private fun updateEditMode(mode: Int) {
        // With no folder, the id falls back to 10, so the screen behaves as the local category.
        val categoryId = folderInfo?.idValue ?: 10L
        val editButton = binding.toolbarMedia.findViewById<TextView>(R.id.tv_media_edit)
        // 类别 10 使用本地控制栏
        val selectorButton =
            if (categoryId == 10L) binding.localLayout.btnFileSelector else binding.remoteLayout.btnFileSelector
        // All mode-dependent toolbar and bar changes are handed to the control, together with the
        // selector chosen above.
        editControl.updateEditMode(mode, categoryId, editButton, selectorButton, binding.localLayout, binding.remoteLayout)
    }

    /**
     * Shown when an action is tapped with nothing selected. The cancel button, labelled as exit,
     * leaves edit mode, while the confirm button only closes the dialog so the user can pick files
     * again.
     */
    private fun showExitEditDialog() {
        val dialog = CommonAlertDialog(this)
        dialog.setTitle(R.string.alert_select_nothing_hint)
        dialog.setCancelText(R.string.alert_exit_edit_mode)
        dialog.setSureText(R.string.alert_reselect)
        dialog.listener = object : CommonAlertDialog.Listener() {
            override fun onCancelClick(dialog: CommonAlertDialog?) {
                dialog?.dismiss()
                updateEditMode(0)
                currentFileFragment?.setEditMode(false)
            }

            override fun onSureClick(dialog: CommonAlertDialog?) {
                dialog?.dismiss()
            }
        }
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Cancel closes the activity. Open sends the user to this app's system settings page, and on
     * return permissionIntentLauncher runs the permission check again.
     */
    private fun showPermissionDialog() {
        val permissionDialog = AlertDialog.Builder(this)
            .setMessage(resources.getString(R.string.txt_permission_denine))
            .setNegativeButton(R.string.txt_permission_cancel) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            .setPositiveButton(R.string.txt_permission_open) { dialog, _ ->
                dialog.dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.parse("package:$packageName")
                }
                permissionIntentLauncher.launch(intent)
            }
        permissionDialog.show()
    }

    /**
     * The first missing permission decides the path. For example, on API 33 with video granted and
     * images missing, READ_MEDIA_IMAGES is checked for rationale. If rationale should be shown,
     * the settings dialog appears; otherwise the whole array is requested again. Folders load only
     * when nothing is missing.
     */
    private fun requestPermissions() {
        permissions.firstOrNull {
            ContextCompat.checkSelfPermission(
                this,
                it
            ) != PackageManager.PERMISSION_GRANTED
        }?.let { unGrantPermission ->
            if (shouldShowRequestPermissionRationale(unGrantPermission)) {
                showPermissionDialog()
            } else {
                filePermissionLauncher.launch(permissions)
            }
            return
        }
        // initToolbar has already given folderInfo a non-null value before the first call.
        presenter.loadFolder(folderInfo!!)
    }

    private fun registerLaunchers() {
        filePermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            for ((_, granted) in result) {
                if (!granted) {
                    showPermissionDialog()
                    return@registerForActivityResult
                }
            }
            requestPermissions()
        }

        permissionIntentLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // The settings screen's result is ignored; the permission state is simply checked
            // again.
            requestPermissions()
        }
    }

    /**
     * Long-click and tooltips are turned off whatever enabled is; only pager swiping and tab
     * clicks follow the flag.
     */
    fun setTabsEnabled(enabled: Boolean) {
        binding.viewPagerFileManager.isUserInputEnabled = enabled
        val count = binding.tabLayoutFolder.tabCount
        for (i in 0 until count) {
            val tab = binding.tabLayoutFolder.getTabAt(i)
            tab?.view?.isClickable = enabled
            tab?.view?.isLongClickable = false
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                tab?.view?.tooltipText = null
            }
        }
    }

    /**
     * Same clearing as in setTabsEnabled, but tab clickability is left unchanged.
     */
    private fun clearTabLongClick() {
        val count = binding.tabLayoutFolder.tabCount
        for (i in 0 until count) {
            val tab = binding.tabLayoutFolder.getTabAt(i)
            tab?.view?.isLongClickable = false
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                tab?.view?.tooltipText = null
            }
        }
    }

    companion object {
        /**
         * Used both as the intent extra name and as the saved-state key.
         */
        const val KEY_FOLDER_INFO = "folder_info"
        const val KEY_TAB_POSITION = "tab_position"
    }
}
