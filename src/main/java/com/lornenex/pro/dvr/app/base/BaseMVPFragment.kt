/*
 * Base fragment for MVP screens that react to a connected device. onCreateView inflates
 * getLayoutId, and onViewCreated sets up the toolbar. Between onStart and onStop it observes the
 * device message LiveData through an observer from ObserverFactory, with itself as the
 * DeviceCallback. Presenter loading and error callbacks map to a lazily built progress dialog,
 * toasts and crash logging. Connection-type errors and back-home requests go to backHome, which
 * stops observing, shows a toast, opens the device info screen and finishes the host activity.
 */
package com.lornenex.pro.dvr.app.base

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.common.base.VerifyException
import com.gyf.immersionbar.ImmersionBar
import com.lornenex.app.lib.device.config.DeviceConstants
import com.lornenex.app.lib.device.exception.CmdException
import com.lornenex.app.lib.device.exception.DeviceWifiException
import com.lornenex.app.lib.device.factory.DeviceMsgManagerFactory
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.pro.dvr.app.R
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.mvp.MvpFragment
import com.lordenor.lib.mvp.MvpPresenter
import com.lordenor.lib.mvp.MvpView
import com.lordenor.lib.utils.BaseUtils
import com.lordenor.lib.utils.LogManager
import com.lordenor.lib.utils.ToastUtil
import com.lordenor.lib.widget.AppToolbar
import java.net.SocketException
import java.net.SocketTimeoutException
import retrofit2.HttpException

abstract class BaseMVPFragment<V : MvpView, P : MvpPresenter<V>> : MvpFragment<V, P>(), DialogInterface.OnDismissListener, DeviceCallback {
    /**
     * Null when the layout has no R.id.toolbar, because the lookup is cast to a nullable type.
     */
    var toolbar: AppToolbar? = null

    /**
     * Built once by createProgressDialog and reused by later showLoading calls.
     */
    private var progressDialog: AlertDialog? = null

    /**
     * title
     */
    private var dialogTitle: TextView? = null

    /**
     * close
     */
    private var dialogClose: ImageView? = null

    /**
     * Lazy, so observe and removeObserver get the same instance; a new instance would not be found
     * on removal.
     */
    private val mMsgObserver by lazy {
        ObserverFactory.create(this)
    }

    val mEmptyIntent: Intent by lazy { Intent() }

    /**
     * Called from onViewCreated, after the view exists, so the toolbar and status bar views can be
     * found.
     */
    open fun initToolbar() {
        toolbar = findViewById(R.id.toolbar) as AppToolbar?
        ImmersionBar.with(this).statusBarView(R.id.status_bar).init()
        toolbar?.setNavigationOnClickListener { onNavigationBack(it) }
    }

    open fun getToolbarTitle(): String? {
        return null
    }

    private fun onNavigationBack(view: View?) {
        // Back navigation is passed to the host activity's support back handling.
        _mActivity.onBackPressedSupport()
    }

    fun setDialogMsgRes(@StringRes stringId: Int) {
        setDialogMsg(_mActivity.getString(stringId))
    }

    /**
     * When no dialog exists yet, createProgressDialog first sets the default loading text, then
     * this msg replaces it.
     */
    fun setDialogMsg(msg: String = resources.getString(R.string.show_loading)) {
        if (dialogTitle == null) {
            createProgressDialog()
        }
        dialogTitle?.text = msg
    }

    fun showDebugLog(msg: String, priority: Int = 0) {
    }

    open fun isInterceptBack(): Boolean {
        return false
    }

    override fun hideLoading(type: Int, linkedStateChanged: Boolean) {
        progressDialog?.dismiss()
    }

    override fun onConnectionChanged(connected: Boolean) {

    }

    override fun onInfoReceived(result: CommonInfo) {
    }

    /**
     * Sockets and device Wi-Fi errors leave the screen. NullPointerException and VerifyException
     * are only logged. CmdException is ignored. Every other error, including a null one (null is
     * not a CmdException), is logged and may show a toast.
     */
    override fun showError(type: Int, msg: String?, error: Throwable?) {
        if (error is SocketException || error is SocketTimeoutException || error is DeviceWifiException) {
            // These errors mean the device link is gone, so the screen returns home.
            backHome()
        } else if (error is HttpException) {
            // 501 gets a fixed permission message. Other HTTP errors show msg only for ERROR_TOAST.
            if (error.code() == 501) {
                ToastUtil.showToastText("No permissions")
            } else {
                if (type == MvpConfig.ERROR_TOAST && msg != null) {
                    ToastUtil.showToastText(msg)
                }
            }
        } else if (error is NullPointerException || error is VerifyException) {
            LogManager.getInstance(BaseUtils.getContext()).logCrash("", error)
        } else if (error !is CmdException) {
            LogManager.getInstance(BaseUtils.getContext()).logCrash("", error)
            // A toast appears only for the toast error type with a non-null message; other types
            // are only logged.
            if (type == MvpConfig.ERROR_TOAST && msg != null) {
                ToastUtil.showToastText(msg)
            }
        }
    }

    override fun showLoading(type: Int, linkedStateChanged: Boolean, msgRes: Int) {
        // Only LOADING_DIALOG shows the dialog, while hideLoading dismisses it for any type.
        if (MvpConfig.LOADING_DIALOG == type) {
            // Does nothing if the dialog already exists, so repeated loads reuse one dialog.
            createProgressDialog()
            progressDialog?.show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Assigned to mView as well as returned.
        mView = inflater.inflate(getLayoutId(), container, false)
        return mView
    }

    override fun onStart() {
        super.onStart()
        // Paired with the removal in onStop, so device messages reach this fragment only while it
        // is started.
        registerMsgObserver()
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    fun createProgressDialog() {
        // The dialog's views and text are set up once, on the first call.
        if (progressDialog == null) {
            val view = LayoutInflater.from(_mActivity).inflate(R.layout.layout_progress_alert_dialog, null, false)
            dialogTitle = view.findViewById(R.id.tv_dialog_title)
            dialogClose = view.findViewById(R.id.iv_dialog_close)
            dialogClose?.setOnClickListener { dismissDialog(it) }
            // Runs after dialogTitle is set, so setDialogMsg finds a title and does not call back
            // into this method.
            setDialogMsg()
            progressDialog = AlertDialog.Builder(_mActivity)
                .setOnDismissListener(this)
                .create()
            // Back presses and outside taps cannot close it; only the close icon or hideLoading
            // can.
            progressDialog?.setCancelable(false)
            progressDialog?.setView(view)
            // A transparent window lets the inflated layout supply its own background.
            progressDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    private fun dismissDialog(view: View) {
        progressDialog?.dismiss()
    }

    override fun onDismiss(dialog: DialogInterface?) {

    }

    override fun onStop() {
        super.onStop()
        unregisterMsgObserver()
    }

    fun registerMsgObserver() {
        // The fragment is the lifecycle owner, so LiveData also stops delivery when the fragment's
        // lifecycle ends.
        DeviceMsgManagerFactory.getManager().msgViewModel.dataLiveData.observe(this, mMsgObserver)
    }

    fun unregisterMsgObserver() {
        DeviceMsgManagerFactory.getManager().msgViewModel.dataLiveData.removeObserver(mMsgObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
    }

    override fun onSensorNumChanged() {

    }

    override fun onEmergencyRecChanged(start: Boolean, result: Boolean) {

    }

    override fun onSdStateChanged(state: String) {
        // Only the four SD states below show a toast; any other state is ignored.
        when (state) {
            DeviceConstants.WIFI_RET_CARD_REMOVE -> {
                ToastUtil.showToast(R.string.sd_remove)
            }
            DeviceConstants.WIFI_RET_CARD_INSERT -> {
                ToastUtil.showToast(R.string.sd_insert)
            }
            DeviceConstants.WIFI_RET_SDCARD_FULL -> {
                ToastUtil.showToast(R.string.sd_storage_full)
            }
            DeviceConstants.WIFI_RET_SDCARD_WR_ERROR -> {
                ToastUtil.showToast(R.string.sd_write_error)
            }
        }
    }

    override fun onBackHomeRequested() {
        backHome()
    }

    /**
     * 返回首页
     */
    open fun backHome(msg: String = "") {
        // Stops observing first, so no device message reaches this screen while it is leaving.
        unregisterMsgObserver()
        if ("javaClass" == _mActivity.javaClass.name) {
            return
        }
        // An empty msg, the default, falls back to the lost-connection string.
        val alertMsg = if (msg.isEmpty()) {
            resources.getString(R.string.alert_dvr_lose_connection)
        } else msg

        LogManager.getInstance(BaseUtils.getContext()).logCrash("", null)
        ToastUtil.showToastText(alertMsg)

        val intent = Intent()
        // An implicit action built from the app's package name plus ".DeviceInfoAct".
        intent.action = "${BaseUtils.getContext().packageName}.DeviceInfoAct"
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of that screen and removes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("EXIT", true)
        startActivity(intent)
        // The host activity finishes too, so this screen is not left in the back stack.
        _mActivity.finish()

        Log.e(TAG, "backHome: " + _mActivity.javaClass.name)
    }

    companion object {
        const val TAG = "BaseMVPFragment"
    }
}
