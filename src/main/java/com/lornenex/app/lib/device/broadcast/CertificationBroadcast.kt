/*
 * Broadcast receiver that stores the incoming context and intent and builds a network delegate
 * builder once per instance. It also serves as an RxJava observer, adding each subscription to its
 * composite disposable and rethrowing errors. The lazy device bridge is created from that builder
 * only on first access.
 */
package com.lornenex.app.lib.device.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lornenex.app.lib.device.BaseDeviceBridge
import com.lornenex.app.lib.device.DeviceManagerImpl
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

class CertificationBroadcast : BroadcastReceiver(), Observer<Any> {
    private var context: Context? = null
    private var intent: Intent? = null

    lateinit var mBuilder: AbNetDelegate.Builder

    private val compositeDisposable by lazy { CompositeDisposable() }

    private val deviceBridge: BaseDeviceBridge by lazy {
        // Reading this before onReceive has set mBuilder throws
        // UninitializedPropertyAccessException.
        DeviceManagerImpl(mBuilder) as BaseDeviceBridge
    }

    override fun onError(e: Throwable) {
        // Errors are rethrown rather than handled, so they propagate out of onError.
        throw e
    }

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
        compositeDisposable.add(d)
    }

    override fun onNext(t: Any) {

    }

    override fun onReceive(context: Context?, intent: Intent?) {
        this.context = context
        this.intent = intent
        // Repeated broadcasts to the same instance reuse the existing builder.
        if (!::mBuilder.isInitialized) {
            mBuilder = AbNetDelegate.Builder(com.lornenex.app.lib.device.config.DeviceConstants.BASE_URL, context).also {
                it.setLoadErrType(0)
                    .setLoadType(0)
                    .setCompositeDisposable(compositeDisposable)
            }
            mBuilder.build()
        }
    }
}
