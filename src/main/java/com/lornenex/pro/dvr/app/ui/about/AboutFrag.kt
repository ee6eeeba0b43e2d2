/*
 * About screen fragment built on the MVP base. initToolbar binds the rows, hides some of them
 * according to the package name and routes every row click through onClick. A click opens a
 * sub-fragment, starts a device version check, or opens the player setting for a result. The
 * presenter reports back through the AboutView methods, which update the version label and
 * new-version badge and show OTA dialogs, toasts and error dialogs. Three activity-result
 * launchers each rerun one presenter action when the launched screen returns. Network-type errors
 * get a settings dialog instead of the base error handling.
 */
package com.lornenex.pro.dvr.app.ui.about

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.lornenex.app.lib.device.exception.NetException
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseMVPFragment
import com.lornenex.pro.dvr.app.mvp.about.AboutPresenter
import com.lornenex.pro.dvr.app.mvp.about.AboutView
import com.lornenex.pro.dvr.app.ui.device.OTAUpdateAct
import com.lornenex.pro.dvr.app.ui.device.PlayerCoreSettingFrag
import com.lornenex.pro.dvr.app.ui.dialog.DeviceExceptionDialog
import com.lornenex.pro.dvr.app.ui.dialog.OTALatestDialog
import com.lornenex.pro.dvr.app.ui.dialog.OTAUpdateDialogFrag
import com.lornenex.pro.dvr.app.ui.web.WebContentAct
import com.lordenor.lib.utils.ToastUtil
import kotlin.jvm.internal.Ref
import com.gyf.immersionbar.ImmersionBar
import java.io.IOException
import java.net.SocketTimeoutException

class AboutFrag : BaseMVPFragment<AboutView, AboutPresenter>(), AboutView, View.OnClickListener {

    private lateinit var mapSwitchLayout: FrameLayout
    private lateinit var userHelperLayout: FrameLayout
    private lateinit var userProtocolLayout: LinearLayout
    private lateinit var appPublishLayout: FrameLayout
    private lateinit var appVersionLayout: FrameLayout
    private lateinit var deviceVersionInfoLayout: LinearLayout
    private lateinit var playerChooseLayout: LinearLayout
    private lateinit var playerChooseText: TextView
    private lateinit var deviceVersionName: TextView
    private lateinit var deviceVersionNew: TextView

    /**
     * Registered as property initializers, so registration happens before the fragment starts, as
     * the result API requires. The result itself is ignored; only the return from wireless
     * settings triggers checkVersion.
     */
    private val wirelessSettingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            presenter.checkVersion()
        }
    /**
     * Return from OTAUpdateAct reloads the version info, so the label and badge reflect the
     * update.
     */
    private val otaLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            presenter.loadVersions()
        }
    /**
     * Return from the settings opened by showNetSettingDialog resets the presenter.
     */
    private val netSettingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            presenter.reset()
        }

    override fun setPlayerName(playerName: String) {
        playerChooseText.text = playerName
    }

    /**
     * A null version shows "not connected" only while the fragment is attached, because getString
     * needs a context. A null version on a detached fragment falls to the else branch and clears
     * the label.
     */
    override fun setDeviceVersion(version: String?) {
        if (version == null && isAdded) {
            deviceVersionName.text = getString(R.string.txt_device_not_connect)
        } else {
            deviceVersionName.text = version
        }
    }

    override fun setNewVersionVisible(visible: Boolean) {
        deviceVersionNew.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * With hasNew true, the badge is shown and an update dialog carries the version; its update
     * action launches OTAUpdateAct through otaLauncher so versions reload afterwards. Otherwise
     * the "latest" dialog is shown.
     */
    override fun onUpdateCheck(hasNew: Boolean, version: Int) {
        setNewVersionVisible(hasNew)
        if (hasNew) {
            val dialog = OTAUpdateDialogFrag.newInstance(version)
            dialog.updateListener = object : OTAUpdateDialogFrag.UpdateListener {
                override fun onUpdate() {
                    val intent = Intent(_mActivity, OTAUpdateAct::class.java)
                    otaLauncher.launch(intent)
                }
            }
            dialog.show(parentFragmentManager, OTAUpdateDialogFrag::class.java.name)
        } else {
            val dialog = OTALatestDialog()
            dialog.show(parentFragmentManager, OTALatestDialog::class.java.name)
        }
    }

    override fun showSuccessToast() {
        ToastUtil.showToast(R.string.cmd_succeed)
    }

    override fun showOtaUploadFailed() {
        ToastUtil.showToast(R.string.txt_ota_upload_faile)
    }

    override fun showDeviceException() {
        val dialog = DeviceExceptionDialog()
        dialog.show(parentFragmentManager, DeviceExceptionDialog::class.java.name)
    }

    override fun showNetworkErrorDialog() {
        // requireContext would throw on a detached fragment, so late callbacks are dropped.
        if (!isAdded) {
            return
        }
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.alert))
            .setMessage(getString(R.string.txt_request_net_fail))
            .setPositiveButton(getString(R.string.action_net_setting)) { dialog, _ ->
                dialog.dismiss()
                val intent = Intent()
                intent.action = Settings.ACTION_WIRELESS_SETTINGS
                wirelessSettingsLauncher.launch(intent)
            }
            .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }

    override fun createPresenter(): AboutPresenter {
        return AboutPresenter(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The request code is the row id that onClick passes to startForResult, so a return from
     * PlayerCoreSettingFrag reloads versions; other codes are ignored.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        when (requestCode) {
            R.id.ll_player_choose -> {
                presenter.loadVersions()
            }
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // First version load happens when the fragment is first shown lazily, not in onCreate.
        presenter.loadVersions()
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_about
    }

    override fun initToolbar() {
        super.initToolbar()
        ImmersionBar.with(this).transparentStatusBar().statusBarView(R.id.status_bar).statusBarDarkFont(true).init()
        userHelperLayout = findViewById(R.id.about_user_helper)
        userProtocolLayout = findViewById(R.id.about_user_protocol)
        appPublishLayout = findViewById(R.id.about_app_publish)
        appVersionLayout = findViewById(R.id.about_app_version)
        deviceVersionInfoLayout = findViewById(R.id.device_version_info)
        deviceVersionName = findViewById(R.id.tv_device_version_name)
        deviceVersionNew = findViewById(R.id.tv_device_version_new)
        playerChooseLayout = findViewById(R.id.ll_player_choose)
        mapSwitchLayout = findViewById(R.id.map_switch)
        playerChooseText = findViewById(R.id.tv_player_choose)
        val viewLine = findViewById<View>(R.id.view_line)
        // Example: for either of the two named packages the map switch row is hidden, the divider
        // is shown and the device version row stays. For any other package only the device version
        // row is hidden.
        when (_mActivity.packageName) {
            "com.xinan.moji.dvr" -> {
                mapSwitchLayout.visibility = View.GONE
                viewLine.visibility = View.VISIBLE
            }

            "com.lornenex.app.dvr.third.audi" -> {
                mapSwitchLayout.visibility = View.GONE
                viewLine.visibility = View.VISIBLE
            }

            else -> {
                deviceVersionInfoLayout.visibility = View.GONE
            }
        }
        userHelperLayout.visibility = View.GONE
        userHelperLayout.setOnClickListener(this)
        userProtocolLayout.setOnClickListener(this)
        appPublishLayout.setOnClickListener(this)
        appVersionLayout.setOnClickListener(this)
        mapSwitchLayout.setOnClickListener(this)
        deviceVersionInfoLayout.setOnClickListener(this)
        playerChooseLayout.setOnClickListener(this)
        // Ref holders give the click lambda mutable timestamps that persist between taps.
        val previous = Ref.LongRef()
        val current = Ref.LongRef()
        // A double tap on the toolbar within 300 ms resets the presenter
        toolbar?.setOnClickListener {
            // On the first tap previous becomes 0, so the gap is large and nothing happens. With
            // taps at 1000 and 1200 ms the gap is 200, under 300, so the presenter resets. Zeroing
            // both timestamps means a third tap at 1400 ms is compared against 0 and does not
            // reset again.
            previous.element = current.element
            current.element = System.currentTimeMillis()
            if (current.element - previous.element < 300) {
                current.element = 0
                previous.element = 0
                presenter.reset()
            }
        }
        toolbar?.setOnLongClickListener {
            // Returning false leaves the long press unconsumed.
            false
        }
        userProtocolLayout.visibility = View.GONE
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        ImmersionBar.with(this).transparentStatusBar().statusBarView(R.id.status_bar).statusBarDarkFont(true).init()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.about_user_helper -> start(UserHelperFrag())
            R.id.about_app_version -> start(AppVersionFrag())
            R.id.map_switch -> start(MapSwitchFrag())
            R.id.device_version_info -> presenter.checkVersion()
            // The row id doubles as the request code that onFragmentResult matches.
            R.id.ll_player_choose -> startForResult(
                PlayerCoreSettingFrag(), R.id.ll_player_choose
            )

            R.id.about_user_protocol -> {
                val intent = Intent(requireActivity(), WebContentAct::class.java)
                intent.putExtra("url", "file:///android_asset/web_zh.html")
                intent.putExtra("title", getString(R.string.txt_first_privacy))
                startActivity(intent)
            }
        }
    }

    /**
     * Like showNetworkErrorDialog, but on return from settings this dialog resets the presenter
     * through netSettingsLauncher instead of rechecking the version.
     */
    fun showNetSettingDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.alert)
            .setMessage(R.string.txt_request_net_fail)
            .setPositiveButton(R.string.action_net_setting) { dialog, _ ->
                dialog.dismiss()
                val intent = Intent()
                intent.action = Settings.ACTION_WIRELESS_SETTINGS
                netSettingsLauncher.launch(intent)
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }
            .setCancelable(false)
            .show()
    }

    override fun showError(code: Int, msg: String?, e: Throwable?) {
        // Net-type failures and I/O failures offer the network settings dialog; every other error
        // uses the base class display.
        if (e is NetException || e is SocketTimeoutException || e is IOException) {
            showNetSettingDialog()
        } else {
            super.showError(code, msg, e)
        }
    }

}
