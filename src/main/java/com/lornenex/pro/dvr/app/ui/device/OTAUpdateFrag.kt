/*
 * Hosts the OTA update screen: a step list driven by WifiSetupPresenter through WifiSetupView
 * callbacks, and a bound download service whose callbacks reach the presenter through a
 * main-looper handler. Lazy init loads the steps, and showing them sets otaRunning, so back and
 * toolbar navigation ask for confirmation until finishVerify clears it. When showOtaResult reports
 * ready, the fragment binds DownloadFileService, registers DownloadCallback and starts the
 * download. FragmentHandler then turns progress, error and completion messages into step updates.
 * Wi-Fi and settings screens open through result launchers whose results re-enter the presenter.
 */
package com.lornenex.pro.dvr.app.ui.device

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.player.model.TimelineElement
import app.wifisetup.WifiSetupPresenter
import app.wifisetup.WifiSetupView
import com.lornenex.app.lib.device.aidl.IDownloadService
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.config.DeviceConstants
import com.lornenex.app.lib.device.exception.OTAFileNotFoundException
import com.lornenex.app.lib.device.service.DownloadFileService
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseMVPFragment
import com.lornenex.pro.dvr.app.ui.dialog.OTAWiFiConnectDialogFrag
import com.lornenex.pro.dvr.app.ui.dialog.OTAWiFiConnectFrag
import com.lordenor.lib.utils.BaseUtils
import java.lang.ref.WeakReference
import com.gyf.immersionbar.ImmersionBar

class OTAUpdateFrag : BaseMVPFragment<WifiSetupView, WifiSetupPresenter>(), WifiSetupView {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: OTAUpdateProgressListAdapter

    private val itemClickListener by lazy { ItemClickListener(this) }

    private val wifiConnectListener by lazy { WifiConnectListener(this) }
    private val wifiDialogListener by lazy { WifiDialogListener(this) }

    /**
     * Set when steps are shown and cleared only by finishVerify; while true, leaving goes through
     * showOtaRunningDialog.
     */
    private var otaRunning = false

    /**
     * Registered in field initializers, because launchers must be registered before the fragment
     * is created; returning from wireless settings reloads the steps.
     */
    internal val wirelessSettingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            getPresenter().loadSteps()
        }
    /**
     * Launched by WifiConnectListener; on return, device info is reloaded whatever the result.
     */
    internal val wifiConnectLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            getPresenter().loadDeviceInfo()
        }
    /**
     * Launched by WifiDialogListener; on return, the presenter checks again whether the device is
     * online.
     */
    internal val wifiDialogLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            getPresenter().checkDeviceOnlineAgain()
        }

    override fun initToolbar() {
        super.initToolbar()
        ImmersionBar.with(this).transparentStatusBar().statusBarView(R.id.status_bar).statusBarDarkFont(true).init()
        recyclerView =
            findViewById(R.id.recycler_view_ota_progress_list)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        adapter = OTAUpdateProgressListAdapter().apply {
            mItemClickListener = itemClickListener
        }
        recyclerView.adapter = adapter
        toolbar!!.setNavigationOnClickListener {
            if (otaRunning) {
                showOtaRunningDialog()
            } else {
                _mActivity.onBackPressedSupport()
            }
        }
    }

    override fun getLayoutId() = R.layout.frag_ota_update_progress

    override fun createPresenter() = WifiSetupPresenter(_mActivity)


    override fun showSteps(list: List<TimelineElement>) {
        // Any step list that is shown marks the update as running, including a reload after an
        // error.
        otaRunning = true
        adapter.submitItems(list)
    }

    override fun showWifiSsid(ssid: String) {
        // Unbinds only where the service is running; the sheet's Open Wi-Fi action goes through
        // wifiConnectListener.
        unbindDownloadService()
        OTAWiFiConnectFrag.newInstance(ssid).apply {
            listener = wifiConnectListener
        }.show(parentFragmentManager, "javaClass")
    }

    override fun showLastConnect(ssid: String) {
        OTAWiFiConnectDialogFrag().apply {
            listener = wifiDialogListener
        }.show(parentFragmentManager, "javaClass")
    }

    override fun finishVerify() {
        otaRunning = false
        // RESULT_OK is set only here, and showOtaRunningDialog sets RESULT_CANCELED.
        _mActivity.setResult(Activity.RESULT_OK)
    }

    override fun onStepsError() {
        // Not cancelable, so the user must either open network settings, which reloads the steps
        // on return, or leave the screen.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.alert)
            .setMessage(R.string.txt_request_net_fail)
            .setPositiveButton(R.string.action_net_setting) { d, _
                ->
                d.dismiss()
                val intent = Intent()
                intent.action = Settings.ACTION_WIRELESS_SETTINGS
                wirelessSettingsLauncher.launch(intent)
            }.setNegativeButton(R.string.cancel) { d, _ ->
                d.dismiss()
                _mActivity.onBackPressedSupport()
            }.setCancelable(false)
            .show()
    }

    /**
     * Created on first use by obtainHandler and kept for the fragment's lifetime; DownloadCallback
     * and the upload both post to it.
     */
    private var handler: Handler? = null

    fun obtainHandler(): Handler {
        // The lock is the class object, shared by all instances; it keeps two callers from
        // creating separate handlers, since DownloadCallback may call this from a binder thread.
        synchronized(OTAUpdateFrag::class.java) {
            if (handler == null) {
                handler = FragmentHandler(this)
            }
            return handler!!
        }
    }

    override fun showUpgradeDone() {
        // The upload receives the fragment's handler; message 99 on that handler updates step 4,
        // with arg2 as its progress.
        getPresenter().uploadOta(obtainHandler())
    }

    override fun onBackPressedSupport(): Boolean {
        if (otaRunning) {
            showOtaRunningDialog()
            return true
        }
        return super.onBackPressedSupport()
    }

    override fun showOtaResult(isReady: Boolean) {
        if (isReady) {
            // An existing binding is dropped first, then the service is bound by action and
            // restricted to this app's package, as Android requires for service intents.
            unbindDownloadService()
            mEmptyIntent.action = DeviceConstants.ACTION_DOWNLOAD_SERVICE
            mEmptyIntent.setPackage(requireActivity().packageName)
            context?.bindService(
                mEmptyIntent,
                serviceConnection, Context.BIND_AUTO_CREATE
            )
        } else {
            // Not ready: step 0 is marked state 2 at progress 100, the same state the handler uses
            // for a finished download, and the flow moves on to the Wi-Fi SSID.
            getPresenter().sendOtaStatusStep(0, 2, 100)
            getPresenter().requestWifiSsid()
        }
    }

    internal val downloadCallback by lazy { DownloadCallback(this) }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            downloadService = IDownloadService.Stub.asInterface(iBinder)
            // Records whether the service accepted the callback; startDownload is called either
            // way.
            callbackRegistered = downloadService?.registerCallback(downloadCallback) == true
            downloadService?.startDownload()
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            try {
                // Stays true unless unregisterCallback returns true; an exception from the lost
                // binder is only printed, and downloadService is then left as it was.
                callbackRegistered =
                    downloadService?.unregisterCallback(downloadCallback) != true
                downloadService = null
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    private var downloadService: IDownloadService? = null


    private var callbackRegistered = false

    override fun onDestroy() {
        // Unbinding before the base destroy keeps the service connection from outliving the
        // fragment.
        unbindDownloadService()
        super.onDestroy()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        getPresenter().loadSteps()
    }

    override fun showError(errorCode: Int, errorMsg: String?, throwable: Throwable?) {
        // A missing OTA file reloads the steps instead of showing the base error display.
        if (throwable is OTAFileNotFoundException) {
            presenter.loadSteps()
        } else {
            super.showError(errorCode, errorMsg, throwable)
        }
    }

    override fun updateStep(position: Int) {
        // Only rebinds that row; nothing here changes the data it shows.
        adapter.notifyItemChanged(position)
    }

    fun showOtaRunningDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.alert)
            .setMessage(R.string.txt_ota_update_is_running)
            .setPositiveButton(R.string.txt_ota_update_continue) { d, _ ->
                d.dismiss()
            }.setNegativeButton(R.string.sure) { d, _ ->
                d.dismiss()
                // Confirming exit finishes the whole activity with RESULT_CANCELED, not just this
                // fragment.
                _mActivity.setResult(Activity.RESULT_CANCELED)
                _mActivity.finish()
            }.setCancelable(false)
            .show()
    }

    fun unbindDownloadService() {
        try {
            // unbindService throws when the connection is not bound, so the call is gated on the
            // service running and any exception is swallowed; this lets ItemClickListener call it
            // on every tap.
            if (BaseUtils.isServiceRunning(
                    DownloadFileService::class.java.getName()
                )
            ) {
                _mActivity.unbindService(serviceConnection)
            }
        } catch (ex: Exception) {
        }
    }

    companion object {
        /**
         * Holds the fragment only through a WeakReference, and drops messages that arrive after it
         * is gone.
         */
        class FragmentHandler(fragment: OTAUpdateFrag) :
            Handler(Looper.getMainLooper()) {
            private val fragmentRef = WeakReference(fragment)
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val fragment = fragmentRef.get() ?: return
                // Codes 1, 2 and 3 come from DownloadCallback as progress, error and completion;
                // 99 carries upload progress in arg2.
                when (msg.what) {
                    1 -> {
                        val info = msg.obj as FileInfo
                        // The file id is used as the step position; for example, id 2 at 40
                        // downloaded gives sendOtaStatusStep(2, 1, 40).
                        fragment.presenter.sendOtaStatusStep(
                            info.id.toInt(), 1, info
                                .downloadedProgress.toInt()
                        )
                    }

                    2 -> {
                        val error = msg.obj as FileInfo
                        // An error puts that file's step in state -1 with progress 0.
                        fragment.presenter.sendOtaStatusStep(
                            error.id.toInt(), -1, 0
                        )
                    }

                    3 -> {
                        val finished = msg.obj as FileInfo
                        // A finished file with id 5 triggers a fresh device verification; any
                        // other id, say 3 at 100, sends sendOtaStatusStep(3, 2, 100) and then
                        // requests the Wi-Fi SSID.
                        if (finished.id.toInt() == 5) {
                            fragment.getPresenter().verifyOtaDeviceAgain()
                        } else {
                            fragment.getPresenter().sendOtaStatusStep(
                                finished
                                    .id.toInt(), 2, finished.downloadedProgress.toInt()
                            )
                            fragment.presenter.requestWifiSsid()
                        }
                    }

                    99 -> {
                        fragment
                            .getPresenter().sendOtaStatusStep(4, 1, msg.arg2)
                    }
                }
            }
        }
    }
}
