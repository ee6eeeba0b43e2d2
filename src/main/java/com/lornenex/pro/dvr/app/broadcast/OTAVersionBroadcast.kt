/*
 * Checks whether a firmware update is available each time a broadcast arrives, and announces one
 * with a broadcast of its own. It first reads the cached firmware version, then the local version
 * info, and asks the server only when the local info has no download URL. Every subscription joins
 * one CompositeDisposable, which is also handed to the network builder. onReceive must build
 * mBuilder before deviceBridge is first read, because the lazy bridge reads mBuilder. The context
 * is kept in a field so the asynchronous callbacks can still send the result later.
 */
package com.lornenex.pro.dvr.app.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.lornenex.app.lib.device.BaseDeviceBridge
import com.lornenex.app.lib.device.DeviceManagerImpl
import com.lornenex.app.lib.device.module.DeviceVersionInfo
import com.lordenor.lib.net.AbNetDelegate

import io.reactivex.rxjava3.core.Observable

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Receiver that, on each broadcast, keeps the latest context and intent, builds its network
 * builder once per receiver instance and checks for a firmware update.
 */
class OTAVersionBroadcast : BroadcastReceiver() {
    private var context: Context? = null
    private var intent: Intent? = null

    /**
     * Reading this before onReceive assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var mBuilder: AbNetDelegate.Builder

    private val model: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * The first access is in checkFirmwareVersion, after onReceive has built mBuilder, so the
     * bridge is always made with the initialized builder.
     */
    private val deviceBridge: BaseDeviceBridge by lazy { DeviceManagerImpl(mBuilder) }

    override fun onReceive(context: Context, intent: Intent) {
        this.context = context
        this.intent = intent

        // Repeated broadcasts to the same receiver instance reuse the first builder and its
        // disposable container.
        if (!::mBuilder.isInitialized) {
            val netHost = com.lornenex.app.lib.device.config.DeviceConstants.BASE_URL
            mBuilder = AbNetDelegate.Builder(netHost, context)
            // The builder gets the same container that the subscriptions below add their
            // disposables to.
            mBuilder.setLoadErrType(0).setLoadType(0)
                .setCompositeDisposable(model)
            mBuilder.build()
        }
        checkFirmwareVersion()
    }

    /**
     * 检查应用授权
     */
    private fun checkAppAuth() {
        deviceBridge.appAuth().subscribe(object : Observer<String>{
            override fun onSubscribe(d: Disposable) {
                model.add(d)
            }

            override fun onNext(t: String) {

            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }
        })
    }

    private fun checkDeviceAuth() {
        deviceBridge.deviceAuth().subscribe(object : Observer<Int>{
            override fun onSubscribe(d: Disposable) {
                model.add(d)
            }

            override fun onNext(t: Int) {

            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }
        })
    }
    private fun checkFirmwareVersion() {
        // The cached version value is dropped by the first flatMap, so it only gates ordering: if
        // the cache emits nothing, no version check follows.
        deviceBridge.getFWVersionByCache()
            .flatMap {
                deviceBridge.getLocalVersionInfo()
            }.flatMap {
                // A missing download URL means there is no usable local record, so the remote info
                // replaces it; otherwise the local record passes through unchanged.
                if (it.downloadUrl == null) {
                    // 本地无版本信息
                    deviceBridge.getRemoteVersionInfo()
                } else {
                    Observable.just(it)
                }
            }.subscribe(object : Observer<DeviceVersionInfo> {
                override fun onSubscribe(d: Disposable) {
                    model.add(d)
                }

                override fun onNext(info: DeviceVersionInfo) {
                    // An update is announced only with a URL and isIgnore equal to 0; for example,
                    // isIgnore 1 suppresses it silently.
                    if (info.downloadUrl != null) {
                        if (info.isIgnore == 0) {
                            sendUpdateBroadcast(info.isForce)
                        }
                    }
                }

                // Any failure in the chain, including the remote fetch above, falls back to a
                // direct remote check, so the server may be queried twice.
                override fun onError(e: Throwable) {
                    checkRemoteVersion()
                }

                override fun onComplete() {

                }

            })


    }

    /**
     * 从服务器验证版本
     */
    private fun checkRemoteVersion() {
        deviceBridge.getRemoteVersionInfo()
            .subscribe(object : Observer<DeviceVersionInfo> {
                override fun onSubscribe(d: Disposable) {
                    model.add(d)
                }

                override fun onNext(info: DeviceVersionInfo) {
                    if (info.downloadUrl != null) {
                        if (info.isIgnore == 0) {
                            sendUpdateBroadcast(info.isForce)
                        }
                    }
                }

                // Remote failures end the check with no broadcast and no retry.
                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

            })
    }

    /**
     * 发送广播通知
     *
     */
    private fun sendUpdateBroadcast(isForce: Int) {
        // The context is null only if onReceive never ran, and then nothing is sent.
        context?.let {
            // Listeners must register for this exact action, and they read the force flag from the
            // "is_force" int extra.
            val actionIntent = Intent("com.lornenex.pro.dvr.app.ota.version")
            actionIntent.putExtra("is_force", isForce)
            it.sendBroadcast(actionIntent)
        }
    }
}
