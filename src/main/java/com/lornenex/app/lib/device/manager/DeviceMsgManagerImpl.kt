/*
 * Keeps an Android socket service bound, relays what it reports into a shared view model, and
 * reacts to network loss and activity lifecycle. startService binds through an intent;
 * onServiceConnected stores the AIDL proxy and posts DEVICE_SOCKET_INIT to a main-looper handler,
 * which registers the result callback and then asks the service to connect. Socket errors post a
 * delayed re-init that ends in reconnectSocket. A 5-second watchdog rebinds whenever the service
 * stops running, and pause/resume requests retry every 200 ms until the proxy accepts them.
 * mSocketControl is shared by every path: each service command goes through sendAction, which
 * returns false while no proxy is held.
 */
package com.lornenex.app.lib.device.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message

import androidx.core.os.HandlerCompat
import androidx.lifecycle.ViewModelProvider

import com.lornenex.app.lib.device.aidl.ISocketCallback
import com.lornenex.app.lib.device.aidl.ISocketService
import com.lornenex.app.lib.device.external.DeviceConnectInfoImpl2
import com.lornenex.app.lib.device.external.DeviceConnectService
import com.lornenex.app.lib.device.factory.DeviceServiceHost
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceMessageViewModel
import com.lornenex.app.lib.device.service.DeviceMessageService
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.utils.BaseUtils
import com.lordenor.lib.utils.NetManagerUtils

import com.lornenex.app.lib.device.exception.SsidMismatchException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.Stack
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements DeviceServiceHost on one Application; its activity stack, bound proxy and pending
 * jobs live for as long as this instance is kept.
 */
@SuppressLint("MissingPermission")
class DeviceMsgManagerImpl(private val application: Application) : DeviceServiceHost {
    /** Activity对象的缓存对象*/
    private val mActivityStack: Stack<Activity> by lazy { Stack<Activity>() }

    /**
     * Last flag passed to startService; the watchdog reuses it when it rebinds.
     */
    private var mAutoHeartBeat: Boolean = false

    /**
     * Subscription of the pending SSID check; cleared when the check finishes and disposed by
     * cancelTask.
     */
    private var mNetDisposable: Disposable? = null

    /**
     * Polling coroutine started by pauseHeartBeat, kept only so it can be cancelled.
     */
    private var mPauseHeartBeatJob: Job? = null

    /**
     * Polling coroutine started by resumeHeartBeat; cancelled through cancelPauseHeartBeat.
     */
    private var mResumeHeartBeatJob: Job? = null

    /**
     * Result of the last bindService call; unbindApplicationService only unbinds while this is
     * true.
     */
    private var mServiceBindState: Boolean = false

    /**
     * View model made by the application-scoped factory; socket results and the network-check
     * status are posted here.
     */
    private val mMsgViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(DeviceMessageViewModel::class.java)
    }

    override fun getMsgViewModel(): DeviceMessageViewModel = mMsgViewModel

    /**
     *  Socket服务的connect
     */
    private val mServiceConnection: ServiceConnection by lazy {
        object : ServiceConnection {
            override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
                if (iBinder != null) {
                    try {
                        // A failure to register the death recipient is only printed; the proxy is
                        // still stored below.
                        iBinder.linkToDeath(mDeathRecipient, 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // AIDL asInterface returns null for a null binder, which leaves sendAction
                // returning false.
                mSocketControl = ISocketService.Stub.asInterface(iBinder)
                val msg = Message()
                msg.what = DEVICE_SOCKET_INIT
                // Initialisation is posted to the main-looper handler rather than done inline in
                // this callback.
                getInternalHandler().sendMessage(msg)
            }

            override fun onServiceDisconnected(componentName: ComponentName?) {
                // Dropping the proxy makes later sendAction calls return false until a new bind
                // succeeds.
                mSocketControl = null
            }
        }

    }

    /**
     * /socket主动结构回调
     */
    private val mSocketCallback: ISocketCallback.Stub by lazy {
        object : ISocketCallback.Stub() {
            /**
             * Binder callbacks arrive on a binder thread; each result is handed to the view model
             * unchanged.
             */
            override fun onSocketResult(jsonBean: CommonInfo?) {
                msgViewModel.sendData(jsonBean)
            }

            override fun onSocketError() {
                val message = Message()
                message.what = DEVICE_SOCKET_RE_INIT
                // Re-initialisation waits 1500 ms and then runs reconnectSocket(true) on the main
                // looper.
                getInternalHandler().sendMessageDelayed(message, 1500)
            }

        }

    }

    private val mDeathRecipient: IBinder.DeathRecipient = object : IBinder.DeathRecipient {
        // Only detaches this recipient from the current proxy's binder; the proxy field itself is
        // left as is.
        override fun binderDied() {
            if (mSocketControl != null) {
                mSocketControl!!.asBinder().unlinkToDeath(this, 0)
            }
        }
    }

    /** Socket的服务承载*/
    private fun getSocketIntent(): Intent {
        // Implicit action limited to this app's package, so binding resolves only to a service
        // declared in this application.
        val intent = Intent()
        intent.action = "android.intent.action.SocketService"
        intent.setPackage(application.packageName)
        return intent
    }

    /**
     * One intent is reused; the auto_heartbeat extra is overwritten on each startService.
     */
    private val mSocketIntent: Intent by lazy { getSocketIntent() }

    /**
     * Registered requests mapped to their callbacks; registerNetwork checks it to avoid
     * registering an equal request twice, and unregisterNetwork empties it.
     */
    private val mNetworkCallbacks = HashMap<NetworkRequest, ConnectivityManager.NetworkCallback>()

    private var mConnectivityManager: ConnectivityManager? = null

    private val mNetworkCallback: ConnectivityManager.NetworkCallback by lazy {
        // From Android S, FLAG_INCLUDE_LOCATION_INFO lets callbacks receive location-sensitive
        // details such as the Wi-Fi SSID. In both branches only onLost is handled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            object : ConnectivityManager.NetworkCallback(ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO) {
                override fun onLost(network: Network) {
                    delayCheck()
                }
            }
        } else {
            object : ConnectivityManager.NetworkCallback() {
                override fun onLost(network: Network) {
                    delayCheck()
                }
            }
        }
    }

    private val mBuilder: AbNetDelegate.Builder by lazy {
        // apply returns the Builder itself, so the lazy value is the configured Builder, which
        // DeviceConnectInfoImpl2 receives below.
        AbNetDelegate.Builder(com.lornenex.app.lib.device.config.DeviceConstants.BASE_URL, application).apply {
            setLoadErrType(MvpConfig.NONE)
                .setLoadType(MvpConfig.NONE)
                .build()
        }
    }

    private val mConnectInfoImpl: DeviceConnectService by lazy {
        DeviceConnectInfoImpl2(mBuilder)
    }

    private var mHandler: Handler? = null

    private var mSocketControl: ISocketService? = null

    /**
     * Async handler on the main looper, used only for the watchdog task.
     */
    private val mStateHandler by lazy { HandlerCompat.createAsync(Looper.getMainLooper()) }

    private val mSocketStateTask = object : Runnable {
        override fun run() {
            // If the service is gone, startService rebinds and re-posts this task; otherwise it
            // checks again in 5 s. The loop ends only when stopService removes it.
            if (!BaseUtils.isServiceRunning(DeviceMessageService::class.java.name)) {
                startService(mAutoHeartBeat)
            } else {
                mStateHandler.postDelayed(this, 5000)
            }
        }
    }


    /**
     * Cancels both heartbeat jobs, so pause and resume requests replace each other.
     */
    private fun cancelPauseHeartBeat() {
        cancelResumeHeartBeat()
        mPauseHeartBeatJob?.cancel()
        mPauseHeartBeatJob = null
    }

    private fun cancelResumeHeartBeat() {
        mResumeHeartBeatJob?.cancel()
        mResumeHeartBeatJob = null
    }

    private fun cancelTask() {
        mNetDisposable?.dispose()
        mNetDisposable = null
    }

    /**
     * Runs 1500 ms after a network is lost. Because results are observed on the main thread, the
     * SSID lookup and the subscriber run there.
     */
    private fun delayCheck() {
        Observable.timer(1500, TimeUnit.MILLISECONDS) //延迟执行
            .subscribeOn(Schedulers.io())
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())

            .flatMap {
                NetManagerUtils.getInstance(application).getSsid()//判断wifi状态
            }
            .flatMap {
                // Compares the current SSID with the SSID in the stored connection info; a
                // difference becomes an error so that it reaches onError.
                if (mConnectInfoImpl.getConnectInfo().ssid != it) {//当前连接的wifi与本机不一致
                    Observable.error(SsidMismatchException())
                } else {
                    Observable.just(it)
                }
            }
            .subscribe(object : Observer<String> {
                override fun onComplete() {
                    mNetDisposable = null
                }

                override fun onError(e: Throwable) {
                    mNetDisposable = null
                    // Any error, including a failed SSID lookup, sends this status, but only while
                    // more than one activity is on the stack.
                    if (mActivityStack.size > 1) {
                        val jsonBean = CommonInfo().apply {
                            cmd = "3020"
                            status = "3"
                        }
                        msgViewModel.sendData(jsonBean)
                    }
                }

                override fun onNext(t: String) {

                }

                override fun onSubscribe(d: Disposable) {
                    mNetDisposable = d
                }

            })


    }

    /**
     * 获取内部的Handler对象
     */
    private fun getInternalHandler(): Handler {
        // The class-level lock ensures that concurrent callers get a single handler instance.
        synchronized(DeviceMsgManagerImpl::class.java) {
            if (mHandler == null) {
                mHandler = Internal.InternalHandler(this)
            }
            return mHandler!!
        }
    }

    private fun registerCallback() {
        sendAction(ServiceAction.REGISTER)
    }

    private fun registerNetwork() {

        // A default request, built again on each call, is used to check the map for an earlier
        // registration.
        val request = NetworkRequest.Builder().build()
        if (mNetworkCallbacks.containsKey(request)) {
            return
        }
        // The manager reference is kept so that unregisterNetwork can release the same callbacks.
        mConnectivityManager =
            application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        mConnectivityManager?.registerNetworkCallback(request, mNetworkCallback)
        mNetworkCallbacks[request] = mNetworkCallback
    }

    /**
     * 发动Service动作
     */
    private fun sendAction(action: ServiceAction, autoHeartBeat: Boolean = false): Boolean {
        try {
            // Returns false while no proxy is bound; callers such as the heartbeat loops treat
            // false as a reason to retry.
            if (mSocketControl == null) {
                return false
            }
            when (action) {
                ServiceAction.CONNECT -> {
                    mSocketControl?.connect()
                }
                ServiceAction.PAUSE -> {
                    mSocketControl?.pauseHeartBeat()
                }
                ServiceAction.REGISTER -> {
                    mSocketControl?.registerCallback(mSocketCallback)
                }
                ServiceAction.RESUME -> {
                    mSocketControl?.resumeHeartBeat()
                }
                ServiceAction.UNREGISTER -> {
                    mSocketControl?.unregisterCallback(mSocketCallback)
                }

                ServiceAction.EXIT -> {
                    mSocketControl?.exit()
                }

                ServiceAction.RECONNECT -> {
                    // autoHeartBeat is used only by RECONNECT.
                    mSocketControl?.reconnect(autoHeartBeat)
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    private fun unbindApplicationService() {
        // Unbinding is attempted only while the service is running and a bind was recorded;
        // exceptions are swallowed.
        if (BaseUtils.isServiceRunning(DeviceMessageService::class.java.name)) {
            try {
                if (mServiceBindState) {
                    application.unbindService(mServiceConnection)
                    mServiceBindState = false
                    mSocketControl = null
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun unregisterCallback() {
        sendAction(ServiceAction.UNREGISTER)
    }

    private fun unregisterNetwork() {
        try {
            // After each callback is unregistered the map is cleared, so a later registerNetwork
            // registers again.
            if (mNetworkCallbacks.isNotEmpty()) {
                synchronized(mNetworkCallbacks) {
                    mNetworkCallbacks.forEach {
                        mConnectivityManager?.unregisterNetworkCallback(it.value)
                    }
                    mNetworkCallbacks.clear()
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun startService(autoHeartBeat: Boolean) {
        // Removing before posting keeps at most one watchdog pending.
        mStateHandler.removeCallbacks(mSocketStateTask)
        mStateHandler.postDelayed(mSocketStateTask, 5000)
        mAutoHeartBeat = autoHeartBeat
        // When the service is already running, only the watchdog and flag are refreshed and no new
        // bind is made.
        if (!BaseUtils.isServiceRunning(DeviceMessageService::class.java.name)) {
            registerNetwork()
            NetManagerUtils.getInstance(application).putBoundNetwork(mSocketIntent)
            // The extra is set after the intent has been passed to putBoundNetwork, but before
            // bindService.
            mSocketIntent.putExtra("auto_heartbeat", autoHeartBeat)
            // bindService reports whether binding started; the proxy only arrives later in
            // onServiceConnected.
            mServiceBindState =
                application.bindService(mSocketIntent, mServiceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    override fun stopService() {
        mStateHandler.removeCallbacks(mSocketStateTask)
        cancelPauseHeartBeat()
        cancelResumeHeartBeat()
        unregisterNetwork()
        // EXIT is sent before the callback is removed and the service is unbound, while the proxy
        // is still held.
        if (BaseUtils.isServiceRunning(DeviceMessageService::class.java.name)) {
            sendAction(ServiceAction.EXIT)
            unregisterCallback()
            unbindApplicationService()
        }
    }

    override fun getCurrentAct(): Activity? {
        if (mActivityStack.isEmpty()) {
            return null
        }
        // Top of the stack is the most recently created activity that has not been destroyed.
        return mActivityStack.peek()
    }

    override fun onActivityCreated(activity: Activity) {
        // Repeated create events for one activity are ignored.
        if (!mActivityStack.contains(activity)) {
            mActivityStack.add(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (mActivityStack.contains(activity)) {
            mActivityStack.remove(activity)
        }
        // When only one activity remains, a pending SSID check is disposed so that its status is
        // not sent.
        if (mActivityStack.size == 1) {
            cancelTask()
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    /**
     * Polls every 200 ms on a fresh IO scope until the service is running and PAUSE is accepted.
     * With no proxy it keeps looping until it is cancelled.
     */
    override fun pauseHeartBeat() {
        cancelPauseHeartBeat()
        mPauseHeartBeatJob = CoroutineScope(Dispatchers.IO).launch {
            while (true) {
                if (BaseUtils.isServiceRunning(DeviceMessageService::class.java.name)) {
                    if (sendAction(ServiceAction.PAUSE)) {
                        return@launch
                    } else {
                        delay(200L)
                    }
                } else {
                    delay(200L)
                }
            }
        }


    }

    override fun reconnectSocket(autoHeartBeat: Boolean) {
        // Does nothing while exactly one activity is open; with an empty stack it still proceeds.
        if (mActivityStack.size == 1) {
            return
        }
        if (BaseUtils.isServiceRunning(DeviceMessageService::class.java.name)) {
            sendAction(ServiceAction.RECONNECT, autoHeartBeat)
        } else {
            // If the service is not running, it is rebound with heartbeat off, and the connect
            // request follows from onServiceConnected.
            startService(false)
        }
    }

    /**
     * Same 200 ms retry as pauseHeartBeat, but with RESUME.
     */
    override fun resumeHeartBeat() {
        // Cancels an earlier resume and any pending pause; the last request wins.
        cancelPauseHeartBeat()
        mResumeHeartBeatJob = CoroutineScope(Dispatchers.IO).launch {
            // Exceptions inside the loop, including cancellation during delay, are caught and end
            // the job quietly.
            try {
                while (true) {
                    if (BaseUtils.isServiceRunning(DeviceMessageService::class.java.name)) {
                        if (sendAction(ServiceAction.RESUME)) {
                            return@launch
                        } else {
                            delay(200L)
                        }
                    } else {
                        delay(200L)
                    }
                }
            } catch (e: Exception) {
            }
        }


    }

    companion object {
        private const val TAG = "DeviceMsgManagerImpl"

        /**
         * Values for Message.what, matched in InternalHandler.
         */
        const val DEVICE_SOCKET_INIT = 2457
        const val DEVICE_SOCKET_RE_INIT = 2456

        /** 当前动作*/
        enum class ServiceAction(val action: Int) {
            /**
             * The constant picks the proxy call made in sendAction.
             */
            EXIT(1), CONNECT(2), PAUSE(3), RESUME(4), REGISTER(5), UNREGISTER(6), RECONNECT(7)
        }
    }

    object Internal {
        class InternalHandler(manager: DeviceMsgManagerImpl) : Handler(Looper.getMainLooper()) {
            /**
             * A weak reference lets the main-looper handler outlive the manager without keeping it
             * alive; messages that arrive after it is collected are ignored.
             */
            private val mWeakReference by lazy { WeakReference(manager) }

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val manager = mWeakReference.get()
                if (manager != null) {
                    when (msg.what) {
                        // Registers the callback before asking the service to connect.
                        DEVICE_SOCKET_INIT -> {
                            manager.registerCallback()
                            manager.sendAction(ServiceAction.CONNECT)
                        }

                        DEVICE_SOCKET_RE_INIT -> {
                            // Reconnects with heartbeat on; reconnectSocket applies its own
                            // activity-count check.
                            manager.reconnectSocket(true)
                        }

                    }
                }
            }

        }

    }

}
