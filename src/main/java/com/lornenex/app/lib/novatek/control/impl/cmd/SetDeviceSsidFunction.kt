/*
 * Sets the given SSID on the incoming connection info, changing that object in place, and persists
 * it through updateConnectInfo, which emits the stored record.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.module.DeviceConnectInfo
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class SetDeviceSsidFunction(private val ssid: String, private val impl: DeviceActionImpl) : Function<DeviceConnectInfo, ObservableSource<out DeviceConnectInfo>> {

    override fun apply(connectInfo: DeviceConnectInfo): ObservableSource<out DeviceConnectInfo> {
        connectInfo.ssid = ssid
        return impl.mConnectInfoImpl.updateConnectInfo(connectInfo)
    }
}
