/*
 * Joins a Wi-Fi network through WifiUtils and blocks the subscribing thread until a connect
 * callback fires or 120 seconds pass. It then builds a DeviceConnectInfo and passes it to
 * updateConnectInfo, turning each item that stream emits into true. disconnect removes a named
 * network or drops the current connection. Errors raised after the subscriber has disposed go to
 * reportLog instead of onError.
 */
package app.control.impl

import android.net.wifi.ScanResult
import android.util.Log
import app.connect.ConnectFailedException
import app.error.WifiNotEnabledException
import app.wifi.WifiUtils
import com.lornenex.app.lib.device.external.DeviceConnectInfoImpl2
import com.lornenex.app.lib.device.external.DeviceConnectService
import com.lornenex.app.lib.device.module.DeviceConnectInfo
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import network.ConnectCallback
import network.ErrorCode

class WiFiManagerImpl(builder: AbNetDelegate.Builder) : AbNetDelegate(builder), WiFiManager {


    /**
     * Created lazily on first use, from the same builder this class receives.
     */
    private val mConnectInfoImpl : DeviceConnectService by lazy { DeviceConnectInfoImpl2(builder) }

    override fun connect(
        ssid: String?,
        bssid: String?,
        password: String?,
        mac: String?,
        isAllowAppConnect: Boolean
    ): Observable<Boolean> {
        return createObservableOnSubscribe<DeviceConnectInfo> {


            try {
                if (WifiUtils.getInstance().isWifiEnabled) {
                    // 连接热点
                    val countDownLatch: CountDownLatch = CountDownLatch(1)
                    // Written from the callback and read after await; either callback counts the
                    // latch down, which releases the wait.
                    var success = false
                    WifiUtils.getInstance().connect(ssid, bssid, password, object : ConnectCallback {
                        override fun onConnected(scanResult: ScanResult?) {
                            Log.d(TAG, "设备连接成功")
                            success = true
                            countDownLatch.countDown()
                        }

                        override fun onConnecting() {
                            Log.d(TAG, "开始连接设备:[$ssid]")
                        }

                        override fun onConnectFailed(errorCode: ErrorCode, failureCount: Int) {
                            Log.e(TAG, "设备连接失败")
                            success = false
                            countDownLatch.countDown()
                        }
                    }).start()
                    // 等待连接结果，最多 120 秒
                    try {
                        // After a timeout or interruption, success keeps its current value,
                        // normally false, which leads to ConnectFailedException.
                        countDownLatch.await(120, TimeUnit.SECONDS)
                    } catch (ignored: InterruptedException) {
                    }
                    if (success) {
                        val connectInfo: DeviceConnectInfo = DeviceConnectInfo()
                        connectInfo.connectType =
                            if (isAllowAppConnect) 2 else 0
                        connectInfo.ssid = ssid
                        connectInfo.bssid = bssid
                        connectInfo.mac = mac
                        connectInfo.password = password
                        connectInfo.createTime = System.currentTimeMillis()
                        it.onNext(connectInfo)
                    } else {
                        // Both thrown exceptions are caught below and sent to onError, so
                        // onComplete is skipped.
                        throw ConnectFailedException(isAllowAppConnect)
                    }

                } else {
                    throw WifiNotEnabledException("WiFi没有打开")
                }
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed) {
                    reportLog(null, e)
                } else {
                    it.onError(e)
                }
            }
        }.concatMap(Function {
            // concatMap saves each connect info in order, and every item from updateConnectInfo
            // becomes one true.
            return@Function mConnectInfoImpl.updateConnectInfo(it)
                .concatMap(Function { Observable.just(true) })
        })
    }

    override fun disconnect(ssid: String?): Observable<Boolean> {
        return createObservableOnSubscribe<Boolean> { it ->
            try {
                // A non-null ssid removes that network; null disconnects the current one. Either
                // way the stream emits true unless the call throws.
                if (ssid != null) {
                    WifiUtils.getInstance().remove(ssid)
                } else {
                    WifiUtils.getInstance().disconnect()
                }
                it.onNext(true)
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed) {
                    reportLog(null, e)
                } else {
                    it.onError(e)
                }
            }
        }
    }

    companion object {
        const val TAG = "WiFiManagerImpl"
    }

}
