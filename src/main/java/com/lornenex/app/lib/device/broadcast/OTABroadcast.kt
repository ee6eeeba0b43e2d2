/*
 * Broadcast receiver that builds the network builder once, then subscribes itself to the device
 * bridge's remote version info on every broadcast. When a result has a download URL and is not
 * marked ignored, it sends an app-level version broadcast carrying the force flag. Errors are only
 * printed. The send uses the context stored by onReceive, so the observer callbacks rely on
 * onReceive having run first.
 */
package com.lornenex.app.lib.device.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lornenex.app.lib.device.BaseDeviceBridge
import com.lornenex.app.lib.device.DeviceManagerImpl
import com.lornenex.app.lib.device.module.DeviceVersionInfo
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

class OTABroadcast : BroadcastReceiver(), Observer<DeviceVersionInfo> {
    private var context: Context? = null
    private var intent: Intent? = null
    private val compositeDisposable by lazy { CompositeDisposable() }
    private val deviceBridge: BaseDeviceBridge by lazy {
        // mBuilder is lateinit, so the bridge must not be read before onReceive.
        DeviceManagerImpl(mBuilder)
    }
    lateinit var mBuilder: AbNetDelegate.Builder

    override fun onSubscribe(d: Disposable) {
        compositeDisposable.add(d)
    }

    override fun onNext(info: DeviceVersionInfo) {
        // Skips results with no download URL or any nonzero isIgnore; e.g. isIgnore 1 sends
        // nothing.
        if (info.downloadUrl == null || info.isIgnore != 0) {
            return
        }
        sendVersionBroadcast(info.isForce)
    }

    private fun sendVersionBroadcast(isForce: Int) {
        // onReceive accepts a nullable context, and when none was stored no broadcast is sent.
        if (context != null) {
            val intent = Intent("com.lornenex.pro.dvr.app.ota.version")
            intent.putExtra("is_force", isForce)
            context!!.sendBroadcast(intent)
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        this@OTABroadcast.context = context
        this@OTABroadcast.intent = intent
        if (!::mBuilder.isInitialized) {
            mBuilder = AbNetDelegate
                .Builder(com.lornenex.app.lib.device.config.DeviceConstants.BASE_URL, context).also {
                    it.setLoadErrType(MvpConfig.NONE)
                        .setLoadType(MvpConfig.NONE)
                        .setCompositeDisposable(compositeDisposable)
                }
            mBuilder.build()
        }
        // Runs on every broadcast, so repeated broadcasts each add a new subscription.
        deviceBridge.remoteVersionInfo.subscribe(this)
    }
}
