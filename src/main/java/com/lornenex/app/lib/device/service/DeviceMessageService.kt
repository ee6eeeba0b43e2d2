/*
 * Runs the device socket inside a bound service and relays it to clients that register
 * ISocketCallback through the ISocketService binder. connect or reconnect calls socketStart, which
 * requests Wi-Fi and opens the socket via mDeviceAction. It then broadcasts a CommonInfo with cmd
 * "200", starts receiveData to forward each incoming message and, if mAutoHeartBeat is set, starts
 * heartBeat. A main-looper watchdog polls mDeviceAction.isRunning and reruns socketStart when it
 * reports false. Errors in the connect, receive and heartbeat chains go to notifySocketError,
 * which stops the socket, clears mCompositeDisposable and calls onSocketError on each callback.
 */
package com.lornenex.app.lib.device.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Process
import android.os.RemoteCallbackList
import androidx.core.os.HandlerCompat
import com.lornenex.app.lib.device.BaseDeviceBridge
import com.lornenex.app.lib.device.DeviceManagerImpl
import com.lornenex.app.lib.device.aidl.ISocketCallback
import com.lornenex.app.lib.device.aidl.ISocketService
import com.lornenex.app.lib.device.config.DeviceConstants
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.utils.TimeoutRetryWithDelay
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.utils.NetManagerUtils
import io.reactivex.rxjava3.core.Observable
import java.net.SocketException
import java.util.concurrent.TimeUnit
import com.lordenor.lib.utils.LogManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * socket消息服务
 */
class DeviceMessageService : Service() {
    /**
     * One clear() here, as in socketStart, connect, notifySocketError and onDestroy, disposes the
     * connect, receive and heartbeat chains together.
     */
    private val mCompositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    /**
     * Keyed by binder. Every beginBroadcast needs a matching finishBroadcast, or the next
     * beginBroadcast throws IllegalStateException.
     */
    private val mCallback: RemoteCallbackList<ISocketCallback> by lazy { RemoteCallbackList() }

    /**
     * apply returns the Builder itself, so build() runs only for its side effect.
     */
    private val mBuilder: AbNetDelegate.Builder by lazy {
        AbNetDelegate.Builder(DeviceConstants.BASE_URL, application).apply {
            setLoadErrType(MvpConfig.NONE)
                .setLoadType(MvpConfig.NONE)
                .setCompositeDisposable(mCompositeDisposable)
                .build()
        }
    }

    private val mDeviceAction: BaseDeviceBridge by lazy { DeviceManagerImpl(mBuilder) }

    private var mCallbackIsRegister = false
    /**
     * Read from the bind Intent in onBind and overwritten by reconnect.
     */
    private var mAutoHeartBeat = false

    /**
     * Assigned in onSubscribe, so heartBeat or heartBeatPause can cancel even a pending timer.
     */
    private var mHeartBeatDisposable: Disposable? = null
    /**
     * Holds the time of the last heartbeat reply; its starting value of 0 makes the first
     * heartBeat send at once.
     */
    private var mLastTime = 0L

    /**
     * Async main-looper handler, so watchdog checks, and any socketStart they trigger, run on the
     * main thread.
     */
    private val mStateHandler: Handler by lazy { HandlerCompat.createAsync(Looper.getMainLooper()) }

    private fun heartBeat() {

        mHeartBeatDisposable?.dispose()
        mHeartBeatDisposable = null


        val curTime = System.currentTimeMillis()
        val time: Observable<Long>
        // Keeps heartbeats MAX_DELAY_TIME apart. With the last reply at 1000 ms and now at 3000
        // ms, the timer waits 5000 - 2000 = 3000 ms; at 7000 ms the gap is over and it sends at
        // once.
        if (curTime - mLastTime > MAX_DELAY_TIME) {
            time = Observable.just(0L)
        } else {
            time = Observable.timer(
                MAX_DELAY_TIME - (curTime - mLastTime),
                TimeUnit.MILLISECONDS
            )
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
        }
        time
            .flatMap(object : Function<Long, ObservableSource<out CommonInfo>> {
                override fun apply(it: Long): ObservableSource<out CommonInfo> {
                    return mDeviceAction.timerHeartBeatData()
                }
            })
            .subscribe(object : Observer<CommonInfo> {
                override fun onError(e: Throwable) {
                    e.addSuppressed(SocketException("socket发送心跳包时，出现了异常"))
                    LogManager.getInstance(application).logCrash(e.message, e)
                    notifySocketError()
                }

                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    mHeartBeatDisposable = d
                    mCompositeDisposable.add(d)
                }

                override fun onNext(t: CommonInfo) {
                    mLastTime = System.currentTimeMillis()
                }
            })
    }

    private fun heartBeatPause() {
        mHeartBeatDisposable?.dispose()
        mHeartBeatDisposable = null

        val curTime = System.currentTimeMillis()
        // If the last reply is at least MAX_DELAY_TIME old, the clock restarts so a quick resume
        // still waits. Paused at 20000 ms and resumed at 22000 ms, heartBeat waits 3000 ms.
        if (curTime - mLastTime >= MAX_DELAY_TIME) {
            mLastTime = curTime
        }
    }

    private fun notifySocketError() {
        try {
            mDeviceAction.onSocketStop()
            // Also disposes the chain whose onError is running; connect or the watchdog rebuilds
            // the chains.
            mCompositeDisposable.clear()

            val n = mCallback.beginBroadcast()
            for (i in 0 until n) {
                val callback = mCallback.getBroadcastItem(i)
                // Each callback is tried on its own so one dead client doesn't stop the rest.
                try {
                    callback.onSocketError()
                } catch (e: Exception) {
                    // 通知失败时忽略
                }
            }
            mCallback.finishBroadcast()
        } catch (e: Exception) {
            // 通知失败时忽略
        }
    }

    private fun receiveData() {
        mDeviceAction
            .onSocketMessage()
            .map(object : Function<CommonInfo, Unit> {
                override fun apply(result: CommonInfo) {
                    val n = mCallback.beginBroadcast()
                    // finally keeps the broadcast paired even if a callback throws. That error
                    // then goes through onError to notifySocketError.
                    try {
                        for (i in 0 until n) {
                            val callback = mCallback.getBroadcastItem(i)
                            callback.onSocketResult(result)
                        }
                    } finally {
                        mCallback.finishBroadcast()
                    }
                }
            })
            .subscribe(object : Observer<Unit> {
                override fun onError(e: Throwable) {
                    e.addSuppressed(SocketException("socket接收消息时，出现了异常"))
                    e.printStackTrace()
                    LogManager.getInstance(application).logCrash(e.message, e)
                    notifySocketError()
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(ret: Unit) {
                }
            })

    }

    private fun socketStart() {

        //15秒后检测socket是否在运行
        timerCheckSocketIsRunning(15000L)

        // Drops the old socket and its receive and heartbeat chains before opening a new one. The
        // first isRunning check comes 15 s from here.
        mDeviceAction.onSocketStop()
        mCompositeDisposable.clear()

        // The Wi-Fi request and socket open are retried together via TimeoutRetryWithDelay(3,
        // 3000).
        NetManagerUtils.getInstance(this)
            .requestWifi()

            .flatMap(object : Function<Boolean, ObservableSource<out Boolean>> {
                override fun apply(it: Boolean): ObservableSource<out Boolean> {

                    return mDeviceAction.onSocketStart()
                }
            })
            .retryWhen(TimeoutRetryWithDelay(3, 3000))
            .subscribe(object : Observer<Boolean> {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    notifySocketError()
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                // Runs for each value from onSocketStart: clients get cmd "200", then receiving
                // starts and, with mAutoHeartBeat set, heartbeats start.
                override fun onNext(success: Boolean) {
                    //广播通知socket连接成功
                    val n = mCallback.beginBroadcast()
                    val info = CommonInfo()
                    info.cmd = "200"
                    try {
                        for (i in 0 until n) {
                            val callback = mCallback.getBroadcastItem(i)
                            callback.onSocketResult(info)
                        }
                    } finally {
                        mCallback.finishBroadcast()
                    }

                    //接收消息
                    receiveData()
                    //发送心跳
                    if (mAutoHeartBeat) {
                        heartBeat()
                    }

                }
            })


    }


    /**
     * MAX_DELAY_TIME, in ms, is both the heartbeat spacing and the watchdog's polling period.
     */
    companion object {
        private const val TAG = "DeviceMessageService"
        //心跳
        private const val MAX_DELAY_TIME = 5000
        const val EXTRA_AUTO_HEARTBEAT = "auto_heartbeat"
    }

    /**
     * 停止检测socket状态
     */
    private fun stopTimerCheck() {
        mStateHandler.removeCallbacks(mSocketStateTask)
    }

    /**
     * 监听mDeviceAction.isRunning，是否处于阻塞状态
     */
    private fun timerCheckSocketIsRunning(singleTime: Long = MAX_DELAY_TIME.toLong()) {
        // Removing first keeps at most one check pending, so each call restarts the countdown.
        mStateHandler.removeCallbacks(mSocketStateTask)
        mStateHandler.postDelayed(mSocketStateTask, singleTime)
    }

    /**
     * Each run either calls socketStart, which posts the next check 15 s later, or reposts itself
     * after MAX_DELAY_TIME. The return stops both paths from posting.
     */
    private val mSocketStateTask = object : Runnable {
        override fun run() {
            if (!mDeviceAction.isRunning()) {
                socketStart()
                //监听已经结束
                return
            }
            mStateHandler.postDelayed(this, MAX_DELAY_TIME.toLong())
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        // A missing Intent or extra means false. The system calls onBind only for the first client
        // binding with an equal Intent, so later clients change this only through reconnect.
        mAutoHeartBeat = intent?.getBooleanExtra(EXTRA_AUTO_HEARTBEAT, false) ?: false

        try {
            NetManagerUtils.getInstance(application).bindProcessToIntentNetwork(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        timerCheckSocketIsRunning(15000L)

        return SocketBinder()
    }



    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopTimerCheck()

        NetManagerUtils.getInstance(application).unbindProcess()

        // kill() drops all callbacks and makes later register calls return false. killProcess then
        // ends the hosting process.
        mCallback.kill()
        mCompositeDisposable.clear()
        //关闭自己
        stopSelf()
        //杀死进程
        Process.killProcess(Process.myPid())
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY lets the system recreate the service. With the socket stopped, the check 15
        // s later calls socketStart if isRunning reports false.
        mDeviceAction.onSocketStop()
        timerCheckSocketIsRunning(15000L)
        return Service.START_STICKY
    }



    inner class SocketBinder : ISocketService.Stub() {

        override fun connect() {
            mCompositeDisposable.size()
            mCompositeDisposable.clear()
            socketStart()
        }

        override fun reconnect(autoHeartBeat: Boolean) {
            // Set before connect so socketStart's onNext sees the new value.
            mAutoHeartBeat = autoHeartBeat
            connect()
        }

        override fun pauseHeartBeat() {
            // The watchdog restarts at the 5 s default before heartbeats stop.
            timerCheckSocketIsRunning()
            heartBeatPause()
        }

        override fun resumeHeartBeat() {
            timerCheckSocketIsRunning()
            heartBeat()
        }

        override fun exit() {
            // Only the socket stops; a still-posted watchdog check will find isRunning false and
            // call socketStart.
            mDeviceAction.onSocketStop()

        }

        override fun registerCallback(callback: ISocketCallback?): Boolean {
            if (callback != null) {
                // Keyed by binder, so a repeat registration keeps one entry, and register returns
                // false once kill() has run. A null callback returns the last result unchanged.
                mCallbackIsRegister = mCallback.register(callback)
            }
            return mCallbackIsRegister
        }

        override fun unregisterCallback(callback: ISocketCallback?): Boolean {
            return callback?.let { mCallback.unregister(it) } ?: false
        }
    }
}
