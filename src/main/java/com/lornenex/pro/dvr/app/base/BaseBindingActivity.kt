/*
 * A base activity that inflates a subclass-supplied view binding, wires the toolbar back button,
 * and pairs presenter loading requests with callbacks that wait for their outcome. showLoading
 * records the request id and builds a fresh coroutine scope and rendezvous channel.
 * withLoadingCallback or withLoadingResultCallback then parks a coroutine on that channel, and
 * onSuccess or onFailure sends the result through sendLoadingComplete, which releases the waiting
 * callback on the main thread. Registration must come before both the waiter and the send;
 * otherwise the callback runs at once. Device message LiveData is observed from onStart to onStop
 * through one lazily built observer.
 */
package com.lornenex.pro.dvr.app.base

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import com.lornenex.app.lib.device.factory.DeviceMsgManagerFactory
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.pro.dvr.app.ui.dialog.LoadingCallback
import com.lornenex.pro.dvr.app.ui.dialog.LoadingDialogFrag
import com.lordenor.lib.mvp.MvpActivity
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.mvp.MvpPresenter
import com.lordenor.lib.mvp.MvpView
import com.lordenor.lib.widget.AppToolbar
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Description: 使用ViewBinding方式，供子类继承
 */
abstract class BaseBindingActivity<V : MvpView, P : MvpPresenter<V>, B : ViewBinding> :
    MvpActivity<V, P>(), LoadingCallback, DeviceCallback {

    /** ViewBinding实例 */
    lateinit var _binding: B

    /**
     * Reading this before onCreate assigns _binding throws, because the backing property is
     * lateinit.
     */
    val binding: B
        get() = _binding

    var loadingDialog: LoadingDialogFrag? = null
    /**
     * Resource id handed to the dialog builder, with -1 meaning none. It is reset after every
     * success, failure or cancel, so setLoadingCode must be called again before each showLoading
     * that needs it.
     */
    private var loadingCode: Int = -1
    private var loadingScope: CoroutineScope? = null
    private var loadingChannel: Channel<Boolean>? = null
    private var loadingRegistered: Boolean = false
    private var sendCompleteJob: Job? = null
    private var loadingCallbackJob: Job? = null
    /**
     * Id passed to showLoading and given to the next callback, then reset to -1. It is read when
     * the callback fires, not when it is queued.
     */
    private var pendingLoadingId: Int = -1

    /**
     * 创建绑定的ViewBinding布局
     *
     * @return ViewBinding layout
     */
    abstract fun createBinding(): B

    abstract fun getToolbar(): AppToolbar?

    open fun initPresenter() {
        ImmersionBar
            .with(this)
            .transparentStatusBar()
            .statusBarView(getDefaultLoadingCode())
            .statusBarDarkFont(true)
            .init()
    }

    override fun onInfoReceived(result: com.lornenex.app.lib.device.module.CommonInfo) {
        // 子类按需重写
    }

    open fun initToolbar(savedInstanceState: Bundle?) {
        // 子类按需重写
        getToolbar()?.setNavigationOnClickListener { finish() }
    }

    /**
     * Cancelling the old scope and channel ends any callback still waiting from an earlier
     * request: its receive throws, and the coroutine returns without calling it. Channel() with no
     * capacity is a rendezvous channel, so a send suspends until a receiver takes it.
     */
    private fun registerLoadingCallback(loadingId: Int = -1) {
        pendingLoadingId = loadingId
        loadingRegistered = true
        try {
            loadingScope?.cancel()
            loadingScope = null
        } catch (e: Exception) {
            Log.e(TAG, "registerLoadingCallback: ", e)
        }
        loadingScope = CoroutineScope(Dispatchers.IO)
        try {
            loadingChannel?.cancel()
            loadingChannel = null
        } catch (e: Exception) {
            Log.e("TAG", "registerLoadingCallback: ", e)
        }
        loadingChannel = Channel()
    }

    /**
     * Example: after showLoading(LOADING_DIALOG, true, 7), withLoadingCallback(cb) parks a
     * coroutine. onSuccess then sends true, and cb(7) runs on the main thread while
     * pendingLoadingId goes back to -1. Without a registration, cb runs synchronously with the
     * current id.
     */
    fun withLoadingCallback(callback: (loadingId: Int) -> Unit) {
        if (!loadingRegistered) {
            Log.e(TAG, "to presenter builder setRegisterRxCallback(true)")
            try {
                callback(pendingLoadingId)
            } finally {
                pendingLoadingId = -1
            }
            return
        }
        val scope = loadingScope
        if (scope == null) {
            Log.e(TAG, "registerLoadingCallback not use")
            try {
                callback(pendingLoadingId)
            } finally {
                pendingLoadingId = -1
            }
            return
        }
        loadingCallbackJob = scope.launch(Dispatchers.IO) {
            try {
                loadingChannel?.receive()
            } catch (e: Exception) {
                return@launch
            }
            try {
                // Clearing the flag first means later sendLoadingComplete calls are dropped until
                // the next showLoading registers again.
                clearLoadingRegistered()
                withContext(Dispatchers.Main) {
                    try {
                        callback(pendingLoadingId)
                    } finally {
                        pendingLoadingId = -1
                    }
                }
            } catch (e: Exception) {
                // no-op
            }
        }
    }

    /**
     * Follows the same flow as withLoadingCallback but also passes the delivered result. When
     * nothing is registered, it reports true immediately.
     */
    fun withLoadingResultCallback(callback: (loadingId: Int, isSuccess: Boolean) -> Unit) {
        if (!loadingRegistered) {
            Log.e(TAG, "to presenter builder setRegisterRxCallback(true)")
            try {
                callback(pendingLoadingId, true)
            } finally {
                pendingLoadingId = -1
            }
            return
        }
        val scope = loadingScope
        if (scope == null) {
            Log.e(TAG, "registerLoadingCallback not use")
            try {
                callback(pendingLoadingId, true)
            } finally {
                pendingLoadingId = -1
            }
            return
        }
        loadingCallbackJob = scope.launch(Dispatchers.IO) {
            var isSucceeded = false
            try {
                // A null channel yields false.
                isSucceeded = loadingChannel?.receive() ?: false
            } catch (e: Exception) {
                return@launch
            }
            try {
                clearLoadingRegistered()
                withContext(Dispatchers.Main) {
                    try {
                        callback(pendingLoadingId, isSucceeded)
                    } finally {
                        pendingLoadingId = -1
                    }
                }
                // The identity check drops the scope reference only if no newer registration has
                // replaced it in the meantime.
                if (loadingScope === scope) loadingScope = null
            } catch (e: Exception) {
                // no-op
            }
        }
    }

    open fun observeMsgData() {
        val liveData = DeviceMsgManagerFactory.getManager().msgViewModel.dataLiveData
        liveData.observe(this, dataObserver)
    }

    /**
     * Lazy so that one instance is reused, letting removeObserver detach exactly the observer that
     * observe attached.
     */
    val dataObserver: Observer<CommonInfo> by lazy { createObserver() }

    private fun createObserver() = ObserverFactory.create(this)

    fun resetLoadingCode() {
        loadingCode = -1
    }

    fun setLoadingCode(code: Int) {
        loadingCode = code
    }

    /**
     * The send runs in a coroutine because a rendezvous send suspends until a waiting callback
     * receives it. If nothing waits, it stays suspended until the scope is cancelled by the next
     * registration or by onDestroy.
     */
    fun sendLoadingComplete(isSucceeded: Boolean) {
        if (!loadingRegistered) {
            return
        }
        sendCompleteJob = loadingScope?.launch(Dispatchers.IO) {
            try {
                loadingChannel?.send(isSucceeded)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showLoadingDialog() {
        // Returning early when a dialog is already showing keeps repeated showLoading calls from
        // stacking dialogs.
        if (loadingDialog?.dialog?.isShowing == true) return
        loadingDialog = LoadingDialogFrag.Builder()
            .withLoadingResId(loadingCode)
            .withCallback(this)
            .build()
        loadingDialog?.show(supportFragmentManager, LoadingDialogFrag::class.java.name)
    }

    open fun getDefaultLoadingCode(): Int = -1

    open fun onLoadingStateChanged(isLoading: Boolean) {
        // 子类按需重写
    }

    fun clearLoadingRegistered() {
        loadingRegistered = false
    }

    open fun unobserveMsgData() {
        val liveData = DeviceMsgManagerFactory.getManager().msgViewModel.dataLiveData
        liveData.removeObserver(dataObserver)
    }

    /**
     * A failure reports false to any waiting result callback.
     */
    override fun onFailure() {
        resetLoadingCode()
        sendLoadingComplete(false)
    }

    /**
     * Shows the outcome on the dialog only; it does not touch the callback channel.
     */
    override fun hideLoading(loadingFor: Int, isSucceeded: Boolean) {
        if (isSucceeded) loadingDialog?.succeed() else loadingDialog?.fail()
    }

    override fun onConnectionChanged(connected: Boolean) {
        // 子类按需重写
    }

    override fun onSensorNumChanged() {
        // 子类按需重写
    }

    override fun onEmergencyRecChanged(isShow: Boolean, isLock: Boolean) {
        // 子类按需重写
    }

    /**
     * Clears the resource id and forwards the cancel to the presenter.
     */
    override fun onCancel() {
        resetLoadingCode()
        presenter?.cancel()
    }

    /**
     * The binding must exist before setContentView, and before initPresenter and initToolbar,
     * which may reach into its views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = createBinding()
        setContentView(_binding.root)
        initPresenter()
        initToolbar(savedInstanceState)
    }

    /**
     * Cancelling the scope stops pending sends and waiting callbacks, so no callback runs after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingCode = -1
        loadingScope?.cancel()
        sendCompleteJob = null
        loadingCallbackJob = null
        loadingScope = null
        unobserveMsgData()
    }

    override fun onStart() {
        super.onStart()
        // Observation starts here and is removed in onStop, so messages reach the observer only
        // while the activity is started.
        observeMsgData()
    }

    override fun onStop() {
        super.onStop()
        unobserveMsgData()
    }

    /**
     * A success reports true to any waiting callback.
     */
    override fun onSuccess() {
        resetLoadingCode()
        sendLoadingComplete(true)
    }

    override fun onSdStateChanged(state: String) {
        // 子类按需重写
    }

    override fun onBackHomeRequested() {
        ObserverFactory.log(this, "onReceive-> onDashcamDisconnect()")
    }

    override fun showError(errorId: Int, message: String?, throwable: Throwable?) {
        throwable?.printStackTrace()
    }

    /**
     * Only a show request (showOrDismiss true) starts a new registration, while the dialog appears
     * only for the LOADING_DIALOG type.
     */
    override fun showLoading(what: Int, showOrDismiss: Boolean, loadingFor: Int) {
        if (showOrDismiss) registerLoadingCallback(loadingFor)
        if (what == MvpConfig.LOADING_DIALOG) {
            showLoadingDialog()
        }
    }

    companion object {
        const val TAG = "BaseActivity"
        const val DASHCAM_DISCONNECT = "dashcam_disconnect"
    }
}
