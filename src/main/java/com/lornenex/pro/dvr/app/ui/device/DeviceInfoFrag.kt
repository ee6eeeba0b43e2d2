/*
 * Drives the home screen that starts a device connection: both main buttons run a
 * location-permission gate, and only once ACCESS_FINE_LOCATION is granted does it ask the
 * ConnectWifiPresenter to check firmware. Denials lead to explanatory dialogs and to system
 * settings pages opened through activity-result launchers. Returning from app or location settings
 * re-enters the permission check, while returning from WiFi or VPN settings calls checkFirmware
 * again. The presenter reports back through onLoadComplete, which opens live preview, or
 * showError, which picks a certification dialog, a VPN dialog, a toast or the WiFi connect sheet
 * by exception type, and that sheet's shared retry callback restarts the permission check.
 */
package com.lornenex.pro.dvr.app.ui.device

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.google.android.material.internal.ViewUtils
import com.lornenex.app.lib.device.exception.DeviceCertificationException
import com.lornenex.app.lib.device.exception.WiFiException
import com.lornenex.app.lib.device.factory.DeviceMsgManagerFactory
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseMVPFragment
import com.lornenex.pro.dvr.app.base.Callback
import com.lornenex.pro.dvr.app.ui.about.AboutAct
import com.lornenex.pro.dvr.app.ui.file.FileManagerAct
import com.lornenex.pro.dvr.app.ui.preview.LivePreviewAct
import com.lordenor.lib.utils.ToastUtil

import exception.MessageException
import exception.VpnConnectedException

import app.connect.ConnectFailedException
import app.error.WifiNotEnabledException
import app.error.WifiNotFoundException
import java.util.concurrent.TimeoutException

import app.res.R2

import app.wifisetup.ConnectWifiPresenter
import app.wifisetup.ConnectWifiView

import org.simpleframework.xml.core.ElementException

import retrofit2.HttpException

/**
 * All launchers are property initializers, so they are registered while the fragment is being
 * constructed; registerForActivityResult must be called before the fragment is created, and
 * registering one later, for example inside a click handler, would fail.
 */
class DeviceInfoFrag : BaseMVPFragment<ConnectWifiView, ConnectWifiPresenter>(), ConnectWifiView {

    /**
     * These lateinit views are bound only in initToolbar, so the click handlers and setupInsets
     * depend on that method having run first.
     */
    private lateinit var bt_main: Button
    private lateinit var bt_main2: ImageButton
    private lateinit var ll_album: LinearLayout
    private lateinit var ll_about: LinearLayout
    private lateinit var linearLayout: LinearLayout

    override fun initToolbar() {
        super.initToolbar()
        
        bt_main = findViewById(R.id.bt_main)
        bt_main2 = findViewById(R.id.bt_main2)
        ll_album = findViewById(R.id.ll_album)
        ll_about = findViewById(R.id.ll_about)
        linearLayout = findViewById(R.id.linearLayout)
        
        // The text button and the image button start the same permission-gated flow.
        bt_main.setOnClickListener {
            showLocationPermissionDialog()
        }
        
        bt_main2.setOnClickListener {
            showLocationPermissionDialog()
        }
        
        ll_album.setOnClickListener {
            openFileManager()
        }
        
        ll_about.setOnClickListener {
            openAboutPage()
        }
        
        // Runs after the views are bound because it needs linearLayout.
        setupInsets()
    }

    /**
     * Second stage of the gate. If the permission is missing and the system asks for a rationale,
     * it goes straight to the app-details settings dialog; otherwise it fires the runtime prompt,
     * and with the permission already held it proceeds to checkFirmware. It is re-entered after
     * returning from app or location settings and from the WiFi sheet's retry callback, so each
     * return re-evaluates the current grant.
     */
    private fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                showGpsSettingsDialog()
            } else {
                requestPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        } else {
            // If permission is granted, continue with the next step
            presenter.checkFirmware()
        }
    }

    // Launcher for app settings
    private val appSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { _ ->
        // Check permission status again when returning from settings
        requestLocationPermission()
    }

    // Launcher for location settings
    private val locationSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { _ ->
        // Check permission status again when returning from location settings
        requestLocationPermission()
    }

    // Launcher for the location permission request
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // Granted from the system prompt: continue exactly as when the permission was already
            // held.
            presenter.checkFirmware()
        } else {
            // Denied: the remaining route is the app settings page, whose return re-runs
            // requestLocationPermission.
            showGpsSettingsDialog()
        }
    }

    // Launcher for WiFi settings
    private val wifiSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { _ ->
        // After returning from WiFi settings, call presenter again
        presenter.checkFirmware()
    }

    // Launcher for VPN settings
    private val vpnSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { _ ->
        // After returning from VPN settings, call presenter again
        presenter.checkFirmware()
    }

    /**
     * Shown for a 501 code from showError. Confirming opens the system WiFi settings, and on
     * return wifiSettingsLauncher calls checkFirmware again; cancelling only closes the dialog.
     */
    private fun showCertificationDialog() {
        AlertDialog.Builder(_mActivity)
            .setMessage(R.string.alert_auth_app_hint)
            .setNegativeButton(R2.StringRes2.txt_permission_cancel) { di: DialogInterface, _: Int ->
                di.dismiss()
            }
            .setPositiveButton(R2.StringRes2.sure) { di: DialogInterface, _: Int ->
                di.dismiss()
                wifiSettingsLauncher.launch(android.content.Intent(android.provider.Settings.ACTION_WIFI_SETTINGS))
            }
            .show()
    }

    /**
     * Shows the WiFi connect sheet only when the GPS provider is enabled. Otherwise it offers the
     * location source settings, and the return from there goes through requestLocationPermission
     * rather than straight to the sheet.
     */
    fun checkGpsThenShowWifi() {
        if ((requireContext().getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager).isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            WiFiConnectFrag()
                .apply { callback = retryCallback }
                .show(parentFragmentManager, WiFiConnectFrag::class.java.simpleName)
        } else {
            AlertDialog.Builder(_mActivity).setMessage(
                    _mActivity.resources.getString(R2.StringRes2.txt_location_permission_tips)
                )
                .setNegativeButton(R2.StringRes2.txt_permission_cancel) { di, _ -> di.dismiss() }
                .setPositiveButton(R2.StringRes2.txt_permission_open) { di, _ ->
                    di.dismiss()
                    locationSettingsLauncher.launch(android.content.Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                .show()
        }
    }

    // 需要地理位置权限时显示对话框
    private fun showLocationPermissionDialog() {
        // First stage of the gate, run from both main buttons: an existing grant skips every
        // dialog.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            presenter.checkFirmware()
            return
        }
        
        // Explains why location is needed before the system prompt appears; cancelling ends the
        // flow with nothing requested.
        AlertDialog.Builder(_mActivity).setMessage(
                _mActivity.resources.getString(R2.StringRes2.txt_location_permission_tips)
            )
            .setNegativeButton(R2.StringRes2.txt_permission_cancel) { di, _ -> di.dismiss() }
            .setPositiveButton(R2.StringRes2.txt_permission_open) { di, _ ->
                di.dismiss()
                requestLocationPermission()
            }
            .show()
    }

    // 显示WiFi配置界面
    private fun showWifiConnectFrag() {
        // showError can arrive after the fragment is detached, and parentFragmentManager throws
        // when there is no host, so the sheet is skipped in that case.
        if (isAdded) {
            WiFiConnectFrag()
                .apply { callback = retryCallback }
                .show(parentFragmentManager, WiFiConnectFrag::class.java.simpleName)
        }
    }

    // 创建一个可重用的回调
    private val retryCallback by lazy { PermissionRetryCallback() }

    // 实现一个具体的回调类
    private inner class PermissionRetryCallback : Callback {
        /**
         * Invoked by WiFiConnectFrag. As an inner class it reaches this fragment's
         * requestLocationPermission, and the single lazily created instance is shared by every
         * sheet this fragment shows.
         */
        override fun run() {
            // 重新检查权限
            requestLocationPermission()
        }
    }

    /**
     * Fallback after a denial: it sends the user to this app's details page in system settings,
     * where the permission can be granted by hand.
     */
    fun showGpsSettingsDialog() {
        AlertDialog.Builder(_mActivity).setMessage(
                _mActivity.resources.getString(R2.StringRes2.txt_location_permission_tips)
            )
            .setNegativeButton(R2.StringRes2.txt_permission_cancel) { di, _ -> di.dismiss() }
            .setPositiveButton(R2.StringRes2.txt_permission_open) { di, _ ->
                di.dismiss()

                // Open the app's details settings page
                val intent =
                    android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The package: URI selects this app's page; for a package named a.b the data
                // becomes package:a.b.
                intent.data = android.net.Uri.parse("package:${_mActivity.packageName}")
                appSettingsLauncher.launch(intent)
            }
            .show()
    }

    /**
     * Called by the presenter once loading succeeds. The preview is launched for a result so that
     * its return can be caught.
     */
    override fun onLoadComplete() {
        // Each time LivePreviewAct returns, livePreviewLauncher's callback stops the device
        // message service obtained from DeviceMsgManagerFactory.
        livePreviewLauncher.launch(Intent(_mActivity, LivePreviewAct::class.java))
    }

    // Launcher for live preview
    private val livePreviewLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { _ ->
        // Clean up service
        DeviceMsgManagerFactory.getManager().stopService()
    }

    private fun openFileManager() {
        // Launched for a result, but the callback does nothing on return.
        fileManagerLauncher.launch(Intent(_mActivity, FileManagerAct::class.java))
    }

    // Launcher for file management
    private val fileManagerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { _ ->
        // Nothing to do when returning from file management
    }

    /**
     * ViewUtils is a Material internal helper, hence the RestrictedApi suppression.
     */
    @SuppressLint("RestrictedApi")
    private fun setupInsets() {
        // The lambda receives the padding the view had when registered, and the system bar insets
        // are added to it so the content clears the bars at the bottom and sides.
        ViewUtils.doOnApplyWindowInsets(linearLayout) { view, insets, initialPadding ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            initialPadding.bottom += systemBars.bottom
            // The top gets a fixed 15 on top of the original padding instead of the status bar
            // inset; for example an original top of 0 becomes 15 whatever the status bar height.
            initialPadding.top += 15
            // Apply left and right padding to the right side when render RTL layout.
            val isRtl = ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL
            // Start and end are relative. In RTL the right inset becomes start, so with left 0 and
            // right 48 an RTL layout gets start +48 and end +0.
            initialPadding.start += if (isRtl) systemBars.right else systemBars.left
            initialPadding.end += if (isRtl) systemBars.left else systemBars.right
            initialPadding.applyToView(view)
            // The insets are returned without being consumed, so child views still receive them.
            insets
        }
    }

    private fun openAboutPage() {
        // Matching the running package against one fixed name selects an implicit intent addressed
        // by action string; every other package opens the in-app AboutAct.
        val intent = if ("com.lornenex.app.dvr.third.audi" == _mActivity.packageName) {
            Intent().apply {
                action = "com.yqcmd.app.dvr.third.audi.AudioAboutAct"
            }
        } else {
            Intent(_mActivity, AboutAct::class.java)
        }
        startActivity(intent)
    }

    override fun createPresenter(): ConnectWifiPresenter {
        return ConnectWifiPresenter(_mActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("TAG", "onDestroy: ")
    }

    /**
     * Maps presenter failures to UI by exception type, in order. Certification exceptions and HTTP
     * errors with code 501 open the certification dialog, other HTTP errors show a toast only when
     * errorCode is 79 and a message exists, and a VPN exception offers the VPN settings. Every
     * other case, including a null throwable, shows the WiFi connect sheet unless the throwable is
     * an ElementException, which gets only its stack trace printed. For example, an HttpException
     * with code 404 and errorCode 79 shows errorMessage as a toast.
     */
    override fun showError(errorCode: Int, errorMessage: String?, throwable: Throwable?) {
        throwable?.printStackTrace()
        if (throwable is DeviceCertificationException) {
            // Other certification codes stop here, with only the stack trace printed.
            if (throwable.code == 501) {
                showCertificationDialog()
            }
        } else if (throwable is HttpException) {
            if (throwable.code() == 501) {
                showCertificationDialog()
            } else if (errorCode == 79 && errorMessage != null) {
                ToastUtil.showToastText(errorMessage)
            }
        } else if (throwable is VpnConnectedException) {
            AlertDialog.Builder(_mActivity)
                .setMessage(R.string.vpn_turn_off_hint)
                .setNegativeButton(R2.StringRes2.txt_permission_cancel) { di: DialogInterface, _: Int ->
                    di.dismiss()
                }
                .setPositiveButton(R2.StringRes2.sure) { di: DialogInterface, _: Int ->
                    di.dismiss()
                    // Returning from the VPN settings calls checkFirmware again through
                    // vpnSettingsLauncher.
                    vpnSettingsLauncher.launch(android.content.Intent(android.provider.Settings.ACTION_VPN_SETTINGS))
                }
                .show()
        } else if (throwable is TimeoutException
            || throwable is WifiNotEnabledException
            || throwable is WifiNotFoundException
            || throwable is ConnectFailedException
            || throwable is WiFiException
            || throwable is MessageException
        ) {
            // 直接显示WiFi配置界面，不经过权限检查
            showWifiConnectFrag()
        } else if (throwable !is ElementException) {
            // 直接显示WiFi配置界面，不经过权限检查
            showWifiConnectFrag()
        }
    }

    override fun getLayoutId(): Int {
        // The fragment uses the frag_home layout, which must contain every id bound in
        // initToolbar.
        return R.layout.frag_home
    }
}
