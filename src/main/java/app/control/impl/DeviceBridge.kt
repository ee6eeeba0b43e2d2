/*
 * Single-method contract emitting BaseDeviceBridge instances through an RxJava Observable.
 */
package app.control.impl

import com.lornenex.app.lib.device.BaseDeviceBridge
import io.reactivex.rxjava3.core.Observable

/**
 * 设备查找
 */
interface DeviceBridge {
    fun observeDevice(): Observable<BaseDeviceBridge>
}
