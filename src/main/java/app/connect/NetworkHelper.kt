/*
 * Contract mapping a device's DeviceConnectInfo to an Observable that emits a Boolean.
 */
package app.connect

import com.lornenex.app.lib.device.module.DeviceConnectInfo
import io.reactivex.rxjava3.core.Observable

/**
 * 连接设备热点前的网络准备
 */
interface NetworkHelper {
    fun connectNetwork(connectInfo: DeviceConnectInfo): Observable<Boolean>
}
