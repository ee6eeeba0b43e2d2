/*
 * Broadcast receiver that reads an integer flag from the intent and, when it is non-negative,
 * sends a keep-alive request through the device bridge. The network builder is created on the
 * first broadcast. It must exist before the lazy bridge is touched, since the bridge reads
 * builder!!. Results and errors are ignored; only the subscription is kept in the composite
 * disposable.
 */
package com.lornenex.app.lib.device.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lornenex.app.lib.device.BaseDeviceBridge
import com.lornenex.app.lib.device.DeviceManagerImpl
import com.lornenex.app.lib.device.module.CommonInfo
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

class KeepAliveBroadcast : BroadcastReceiver() {
    var builder: AbNetDelegate.Builder? = null
    private val compositeDisposable by lazy { CompositeDisposable() }
    private val deviceBridge: BaseDeviceBridge by lazy {
        // builder!! throws if the bridge is read before onReceive has built it.
        DeviceManagerImpl(builder!!)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (builder == null) {
            builder = AbNetDelegate
                .Builder(com.lornenex.app.lib.device.config.DeviceConstants.BASE_URL, context)
            builder!!.setLoadErrType(MvpConfig.NONE)
                .setLoadType(MvpConfig.NONE)
                .setCompositeDisposable(compositeDisposable)
            builder!!.build()
        }
        // A missing extra yields -1, so the request is skipped; e.g. flag 0 still triggers
        // keepAlive.
        val flag = intent.getIntExtra(EXTRA_FLAG, -1)
        if (flag >= 0) {
            keepAlive(flag)
        }
    }

    private fun keepAlive(flag: Int) {
        deviceBridge.deviceKeepAlive(flag).subscribe(object : Observer<CommonInfo> {
            // Failures are swallowed silently.
            override fun onError(e: Throwable) {}
            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun onNext(t: CommonInfo) {}
        })
    }

    companion object {
        private const val TAG = "KeepAliveBroadcast"
        private const val EXTRA_FLAG = "extra_flag"
        /**
         * Fully qualified class name of this receiver, matching its package and class.
         */
        const val COMPONENT_NAME = "com.lornenex.app.lib.device.broadcast.KeepAliveBroadcast"
    }
}
