/*
 * Sends throttled keep-alive broadcasts from an activity and runs a delayed foreground check.
 * `startKeepAliveTimer` builds an Observable from this class, so `subscribe` stores the emitter
 * and emits the current flag at once. Later touch-downs and `sendEvent` calls push more flags, and
 * `throttleFirst` lets at most one through every 5 seconds to `sendKeepAlive`. Only when the
 * package name matches one fixed value does `onResume` start this stream and `onPause` tear it
 * down. Separately, `onPause` starts a 2-second check and `onResume` cancels it, and a true result
 * triggers `onReady` on the next resume.
 */
package com.lornenex.pro.dvr.app.base

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.MotionEvent
import com.lornenex.app.lib.device.broadcast.KeepAliveBroadcast
import com.lordenor.lib.utils.AppStateUtil
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseKeepAliveActivity : BaseActivity(), ObservableOnSubscribe<Int> {

    /**
     * Set in onSubscribe; disposing it in onPause ends the throttled stream.
     */
    private var disposable: Disposable? = null
    /**
     * Null until startKeepAliveTimer subscribes, so sendEvent and touches do nothing before then.
     */
    private var emitter: ObservableEmitter<Int>? = null

    /**
     * Created once and reused on every later registration.
     */
    private var keepAliveReceiver: KeepAliveBroadcast? = null

    /**
     * 暂停2秒后应用仍处于前台时为true
     */
    private var ready = false

    /**
     * Pending delayed readiness check; onResume and onDestroy cancel it.
     */
    private var job: Job? = null

    /**
     * A negative flag means no broadcast, so a flag of -1 returns here. The action string matches
     * the IntentFilter registered in startKeepAliveTimer, so the registered receiver gets this
     * intent.
     */
    private fun sendKeepAlive(flag: Int) {
        if (flag < 0) return
        val keepAliveIntent = Intent("com.lornenex.app.lib.device.broadcast.KeepAliveBroadcast")
        keepAliveIntent.putExtra("extra_flag", flag)
        sendBroadcast(keepAliveIntent)
    }

    /**
     * The default is evaluated at each call, so the flag sent is the subclass's current value.
     */
    fun sendEvent(flag: Int = getKeepAliveFlag()) {
        emitter?.onNext(flag)
    }

    /**
     * 是否需要主动保活
     */
    abstract fun shouldKeepAlive(): Boolean

    /**
     * 主动保活广播中用到的保活标记
     */
    abstract fun getKeepAliveFlag(): Int

    /**
     * Observable.create calls this on each subscription, replacing any earlier emitter. The
     * immediate emission sends the first keep-alive without waiting for a touch.
     */
    override fun subscribe(emitter: ObservableEmitter<Int>) {
        this.emitter = emitter
        this.emitter?.onNext(getKeepAliveFlag())
    }

    /**
     * If onResume comes within 2 s, the job is cancelled and ready keeps its old value. If the app
     * is still in the foreground after 2 s (another screen covers this one), ready becomes true.
     * If the app went to the background, ready becomes false.
     */
    fun startDelayedReady() {
        job = CoroutineScope(Dispatchers.Main).launch(Dispatchers.Main) {
            try {
                delay(2000)
                ready = AppStateUtil.isForeground()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * throttleFirst passes the first flag and drops others for 5 s, so touches at 0 s, 2 s and 6 s
     * broadcast at 0 s and 6 s.
     */
    fun startKeepAliveTimer() {
        Observable.create(this)
            .throttleFirst(5, TimeUnit.SECONDS)
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(d: Disposable) {
                    if (null == keepAliveReceiver) {
                        keepAliveReceiver = KeepAliveBroadcast()
                    }
                    val filter = IntentFilter("com.lornenex.app.lib.device.broadcast.KeepAliveBroadcast")
                    // From this API level, the flagged overload keeps the receiver from getting
                    // broadcasts sent by other apps.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        registerReceiver(keepAliveReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                    } else {
                        registerReceiver(keepAliveReceiver, filter)
                    }
                    disposable = d
                }

                override fun onNext(t: Int) {
                    sendKeepAlive(t)
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN counts, so each gesture yields one event, not one per move.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            emitter?.run {
                sendEvent()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        ready = false
        job?.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Unregistering and disposing here balance the registration that onResume makes under the
        // same package check.
        if (packageName == "com.lornenex.app.dvr.third.audi") {
            keepAliveReceiver?.run {
                unregisterReceiver(this)
            }
            disposable?.dispose()
        }
        // The readiness check starts only for subclasses that request keep-alive.
        if (shouldKeepAlive()) {
            startDelayedReady()
        }
    }

    override fun onResume() {
        super.onResume()
        // Cancelled first so a check started in onPause cannot change ready after the screen is
        // back.
        job?.cancel()
        if (packageName == "com.lornenex.app.dvr.third.audi") {
            startKeepAliveTimer()
        }
        // ready is reset only in onDestroy, so once true it fires onReady on every later resume
        // while shouldKeepAlive holds.
        if (ready && shouldKeepAlive()) {
            onReady()
        }
    }

    /**
     * Hook for subclasses; empty by default.
     */
    open fun onReady() {

    }
}
