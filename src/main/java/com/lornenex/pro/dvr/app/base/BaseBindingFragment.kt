/*
 * Provides a fragment base that owns a ViewBinding, ties the device-message LiveData observer to
 * visibility, and turns presenter loading signals into a one-shot result handoff. When loading
 * starts, showLoading calls registerLoadingCallback. That stores the command value, marks the
 * fragment as registered and creates a fresh IO scope and rendezvous channel. onSuccess or
 * onFailure then sends true or false through sendLoadingComplete, and loadingCallBack or
 * loadingCallBackForResult receives it and calls back on the main thread with the stored value.
 * Subclasses supply the binding and toolbar, and onDestroy cancels any pending send or receive.
 */
package com.lornenex.pro.dvr.app.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import com.lornenex.app.lib.device.factory.DeviceMsgManagerFactory
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.ui.dialog.LoadingCallback
import com.lornenex.pro.dvr.app.ui.dialog.LoadingDialogFrag
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.mvp.MvpFragment
import com.lordenor.lib.mvp.MvpPresenter
import com.lordenor.lib.mvp.MvpView
import com.lordenor.lib.widget.AppToolbar
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseBindingFragment<V : MvpView, P : MvpPresenter<V>, B : ViewBinding>
    : MvpFragment<V, P>(), DeviceCallback, LoadingCallback {
    
    companion object {
        const val TAG = "BaseFragment"
    }
    
    // region 私有字段
    private var binding: B? = null
    private var loadingDialog: LoadingDialogFrag? = null
    /**
     * Layout resource id handed to the loading dialog; -1 means unset and is restored after
     * success, failure, cancel and destroy.
     */
    private var loadingType = -1
    /**
     * Command value echoed to the loading callbacks; set by registerLoadingCallback and put back
     * to -1 right after each callback runs.
     */
    private var loadingResult = -1
    
    /**
     * Created per registration and set back to null by the receiving coroutine once it delivers,
     * unless a newer registration has replaced it meanwhile.
     */
    private var scope: CoroutineScope? = null
    /**
     * Rendezvous channel: a send suspends until a receiver takes the value, so the send job and
     * the callback job meet whichever of them starts first.
     */
    private var resultChannel: Channel<Boolean>? = null
    private var isRegistered = false // 添加一个标志来跟踪是否需要等待结果
    private var callbackJob: kotlinx.coroutines.Job? = null
    private var sendCompleteJob: kotlinx.coroutines.Job? = null
    // endregion
    
    // region 公开API方法
    fun getBinding(): B {
        // Throws a NullPointerException outside the window from onCreateView to onDestroyView,
        // because onDestroyView clears binding.
        return binding!!
    }
    
    /**
     * 等待加载结果后在主线程回调，需先调用 registerLoadingCallback
     * @param callback 加载完成的回调，参数为注册时传入的指令
     */
    fun loadingCallBack(callback: (result: Int) -> Unit) {
        // With no scope there is nothing to wait for, so the callback runs at once on the caller's
        // thread with the current value.
        if (scope == null) {
            Log.e(TAG, "to presenter builder setRegisterRxCallback(true)")
            callback.invoke(loadingResult).also { loadingResult = -1 }
            return
        }
        // Remembered so that this older coroutine does not clear a scope created by a later
        // registration.
        val current = scope
        callbackJob = scope?.launch(Dispatchers.IO) {
            try {
                // Suspends until sendLoadingComplete hands over a value; the value itself is
                // ignored here.
                resultChannel?.receive()
                resetRegistered()
                // 切换到主线程执行回调
                withContext(Dispatchers.Main) {
                    callback.invoke(loadingResult).also { loadingResult = -1 }
                }
                if (scope === current) scope = null
            } catch (e: Exception) {
                // 出现异常（包括协程被取消）时不做任何处理
            }
        }
    }
    
    /**
     * 设置加载监听回调，返回值包含success字段（true表示成功）
     * @param callback 加载完成的回调（带返回值）
     */
    fun loadingCallBackForResult(callback: (result: Int, success: Boolean) -> Unit) {
        // 如果没有注册加载状态，则直接返回成功结果
        if (!isRegistered) {
            Log.e(TAG, "to presenter builder setRegisterRxCallback(true)")
            // Unregistered calls report success immediately on the calling thread.
            callback.invoke(loadingResult, true).also { loadingResult = -1 }
            return
        }
        if (scope == null) {
            Log.e(TAG, "registerLoadingCallback not use")
            callback.invoke(loadingResult, true).also { loadingResult = -1 }
            return
        }
        val current = scope
        callbackJob = scope?.launch(Dispatchers.IO) {
            try {
                // A null channel yields false. Example: registerLoadingCallback(5), then onSuccess
                // sends true, so the callback gets (5, true) on the main thread and loadingResult
                // returns to -1.
                val ret = resultChannel?.receive() ?: false
                resetRegistered()
                // 切换到主线程执行回调
                withContext(Dispatchers.Main) {
                    callback.invoke(
                        loadingResult, ret
                    ).also { loadingResult = -1 }
                }
                if (scope === current) scope = null
            } catch (e: Exception) {
                // 出现异常（包括协程被取消）时不做任何处理
            }
        }
    }
    
    /**
     * 配置订阅信息响应
     * @param loadingResult 响应的指令
     */
    fun registerLoadingCallback(loadingResult: Int = -1) {
        this.loadingResult = loadingResult
        this.isRegistered = true // 添加标志以指示需要等待结果
        // Fresh IO scope per registration; both the send job and the receiving coroutine launch
        // into it.
        scope = CoroutineScope(Dispatchers.IO)
        // 关闭旧的Channel（如果存在），创建新的Channel
        resultChannel?.cancel()
        resultChannel = Channel(Channel.RENDEZVOUS)
    }
    
    /**
     * 更新检测结果
     */
    fun sendLoadingComplete(success: Boolean) {
        // Without a registration the result is dropped. With one, the send runs in its own job,
        // waits for a receiver, and is cancelled with the scope in onDestroy.
        if (!isRegistered) return // 如果没有注册加载状态，则不发送结果
        sendCompleteJob = scope?.launch(Dispatchers.IO) {
            try {
                resultChannel?.send(success)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    
    fun setLoadingType(loadingType: Int) {
        this.loadingType = loadingType
    }
    
    private fun showLoadingDialog() {
        // Prevents stacking a second dialog while one is visible; otherwise a new dialog is built
        // with the current loadingType.
        if (loadingDialog?.dialog?.isShowing == true) return
        loadingDialog = LoadingDialogFrag.Builder()
            .withLoadingResId(loadingType).withCallback(this).build()
        loadingDialog?.show(childFragmentManager, LoadingDialogFrag::class.java.name)
    }
    
    private fun resetRegistered() {
        isRegistered = false
    }
    
    private fun resetLoadingType() {
        loadingType = -1
    }
    
    override fun onInfoReceived(result: CommonInfo) {
    }
    
    /**
     * Device failure reports false to any waiting loading callback.
     */
    override fun onFailure() {
        resetLoadingType()
        sendLoadingComplete(false)
    }
    
    override fun onSensorNumChanged() {
    }
    
    override fun onEmergencyRecChanged(
        isRecording: Boolean,
        recording: Boolean
    ) {
    }
    
    override fun onSdStateChanged(state: String) {
    }
    
    override fun onBackHomeRequested() {
        // Only logs; no navigation happens here.
        ObserverFactory.log(requireActivity(), "onReceive-> onDashcamDisconnect()")
    }
    
    override fun onConnectionChanged(enable: Boolean) {
    }
    // endregion
    
    // region 消息处理
    fun startObserving() {
        observeMsgData()
    }
    
    fun stopObserving() {
        removeMsgObserver()
    }
    //endregion
    
    // region 生命周期方法
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = createBinding(inflater, container)
        return getBinding().root
    }
    
    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupPresenter()
        setupToolbar(savedInstanceState)
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy alive.
        this.binding = null
    }
    
    override fun onStart() {
        super.onStart()
        // Observation starts both here and in onSupportVisible; LiveData ignores a repeated
        // observe of the same observer with the same owner.
        this@BaseBindingFragment.startObserving()
    }
    
    override fun onPause() {
        super.onPause()
        // Stopped on pause and when the fragment becomes invisible, so messages are not handled
        // while it is hidden.
        this@BaseBindingFragment.stopObserving()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        resetLoadingType()
        loadingResult = -1 // 重置加载结果
        // 取消未完成的任务
        sendCompleteJob?.cancel()
        callbackJob?.cancel()
        // Cancelling the scope also ends a receiver still waiting on the channel; its catch block
        // swallows the cancellation, so no callback runs.
        scope?.cancel()
        sendCompleteJob = null
        callbackJob = null
        scope = null
    }
    
    override fun onSupportVisible() {
        super.onSupportVisible()
        this@BaseBindingFragment.startObserving()
    }
    
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        this@BaseBindingFragment.stopObserving()
    }
    //endregion
    
    // region 加载监听
    override fun onSuccess() {
        resetLoadingType()
        sendLoadingComplete(true)
    }
    
    override fun onCancel() {
        resetLoadingType()
        // Cancel sends no result, so a waiting receiver stays suspended until a later send or
        // until onDestroy cancels the scope.
        presenter?.cancel()
    }
    
    override fun showError(code: Int, msg: String?, e: Throwable?) {
        e?.printStackTrace()
    }
    
    override fun showLoading(code: Int, isLoading: Boolean, type: Int) {
       // Any code registers when loading starts, and type becomes the value later echoed to the
       // loading callback.
       if (isLoading) registerLoadingCallback(type)
        // 仅指令 LOADING_DIALOG 显示加载弹窗
        when (code) {
            MvpConfig.LOADING_DIALOG -> {
                showLoadingDialog()
            }
        }
    }
    
    override fun hideLoading(code: Int, result: Boolean) {
        when (code) {
            MvpConfig.LOADING_DIALOG -> {
                // Only updates the dialog; nothing is sent on the channel from here.
                if (result) loadingDialog?.succeed() else loadingDialog?.fail()
            }
        }
    }
    // endregion
    
    // region 设置方法
    open fun getStatusBarId(): Int {
        return R.id.status_bar
    }
    
    open fun setupToolbar(savedInstanceState: Bundle?) {
        // Back navigation goes to the hosting support activity; a subclass returning null from
        // getToolbar gets no listener.
        getToolbar()?.setNavigationOnClickListener { _mActivity.onBackPressedSupport() }
    }
    
    /**
     * Configures ImmersionBar with a transparent status bar, the view with id getStatusBarId as
     * its status-bar view, and dark status-bar text.
     */
    private fun setupPresenter() {
        ImmersionBar.with(this).transparentStatusBar().statusBarView(getStatusBarId()).statusBarDarkFont(true).init()
    }
    // endregion
    
    /**
     * 创建ViewBinding实例
     */
    abstract fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): B
    
    abstract fun getToolbar(): AppToolbar?
    
    // region 观察者相关方法
    private val observerLazy: Observer<CommonInfo> by lazy {
        // Lazy, so the exact same Observer instance goes to observe and removeObserver; a
        // different instance would not be removed.
        ObserverFactory.create(this)
    }
    
    private fun getObserver(): Observer<CommonInfo> {
        return observerLazy
    }
    
    private fun observeMsgData() {
        // The fragment is the lifecycle owner, so LiveData also detaches the observer on its own
        // when the fragment is destroyed.
        DeviceMsgManagerFactory.getManager().msgViewModel.dataLiveData.observe(this, getObserver())
    }
    
    private fun removeMsgObserver() {
        DeviceMsgManagerFactory.getManager().msgViewModel.dataLiveData.removeObserver(getObserver())
    }
    // endregion
}
