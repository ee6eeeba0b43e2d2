/*
 * Connects the phone to the device's Wi-Fi and then reads the device's firmware version. The chain
 * first compares the phone's current SSID with each stored connect entry, then picks either
 * requestWifi or an explicit network join. It then waits for the device through deviceBridge and
 * queries getFWVersion(true). Only successful completion starts the device message service and
 * notifies the view.
 */
package app.wifisetup

import android.content.Context
import app.control.impl.DeviceBridge
import app.control.impl.DeviceBridgeImpl
import app.connect.NetworkHelper
import app.connect.NetworkHelperImpl
import app.control.impl.WiFiManager
import app.control.impl.WiFiManagerImpl
import app.error.WifiNotFoundException
import com.lornenex.app.lib.device.external.DeviceConnectInfoImpl2
import com.lornenex.app.lib.device.external.DeviceConnectService
import com.lornenex.app.lib.device.factory.DeviceMsgManagerFactory
import com.lornenex.app.lib.device.module.FWVersionInfo
import com.lornenex.app.lib.device.mvp.BaseUrlPresenter
import com.lordenor.lib.net.ObserverCallback
import com.lordenor.lib.net.RetrofitClient
import com.lordenor.lib.utils.NetManagerUtils
import io.reactivex.rxjava3.core.Observable

class ConnectWifiPresenter(context: Context) : BaseUrlPresenter<ConnectWifiView>(context) {

    /**
     * Each collaborator is built from the shared mBuilder on first access, so none exists until
     * the chain first touches it.
     */
    val deviceBridge: DeviceBridge by lazy { DeviceBridgeImpl(mBuilder) }
    val connectInfoService: DeviceConnectService by lazy { DeviceConnectInfoImpl2(mBuilder) }
    val wifiManager: WiFiManager by lazy { WiFiManagerImpl(mBuilder) }
    val networkHelper: NetworkHelper by lazy { NetworkHelperImpl(mBuilder) }

    /**
     * Does nothing when no view is attached; otherwise that view later receives onLoadComplete.
     */
    fun checkFirmware() {
        ifViewAttached { view ->
            connectAndLoadVersion(view)
        }
    }

    private fun connectAndLoadVersion(view: ConnectWifiView) {
        // Applied before the chain is built, so the requests below run after this call.
        RetrofitClient.setGlobalReadTimeout(3L)

        NetManagerUtils.getInstance(mContext).getSsid().flatMap { ssid ->
            connectInfoService.listConnectInfos().flatMap { connectInfo ->
                return@flatMap if (connectInfo.ssid == null && ssid.isEmpty()) {
                    Observable.error(WifiNotFoundException("not found wifi "))
                } else {
                    NetManagerUtils.getInstance(mContext).isCurrentSsid(connectInfo.ssid, ssid).flatMap {
                        // A matching SSID goes straight to requestWifi.
                        return@flatMap if (it) {
                            NetManagerUtils.getInstance(mContext).requestWifi()
                        } else {
                            // Without a match, requestWifi is still used when the stored SSID is
                            // null or the current SSID is non-empty. Only a stored SSID with an
                            // empty current SSID leads to an explicit join: stored "Cam" with
                            // current "" takes the connectNetwork path.
                            if (connectInfo.ssid == null) {
                                NetManagerUtils.getInstance(mContext).requestWifi()
                            } else if (ssid.isNotEmpty()) {
                                NetManagerUtils.getInstance(mContext).requestWifi()
                            } else {
                                // connect runs only after connectNetwork emits, using the stored
                                // bssid and password with null and false.
                                networkHelper.connectNetwork(connectInfo).flatMap {
                                    wifiManager.connect(
                                        connectInfo.ssid,
                                        connectInfo.bssid,
                                        connectInfo.password,
                                        null,
                                        false
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }.flatMap { deviceBridge.observeDevice() }
            .flatMap { it.getFWVersion(true) }
            .subscribe(object : ObserverCallback<FWVersionInfo>(mBuilder.build(view)) {

                // Version values are ignored; only completion drives the result.
                override fun onNext(result: FWVersionInfo) {}
                override fun onComplete() {
                    super.onComplete()
                    // Starts the message service only after the firmware query completes, and
                    // before the view hears that loading is done.
                    DeviceMsgManagerFactory.getManager().startService(true)
                    view.onLoadComplete()
                }

            })
    }
}
