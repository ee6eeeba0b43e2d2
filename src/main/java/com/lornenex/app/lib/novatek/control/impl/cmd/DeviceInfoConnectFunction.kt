/*
 * Persists the incoming DeviceConnectInfo unchanged through the connection-info store's
 * updateConnectInfo, and emits that call's result so the chain goes on with the stored record.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.module.DeviceConnectInfo
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class DeviceInfoConnectFunction(private val impl: DeviceActionImpl) : Function<DeviceConnectInfo, ObservableSource<out DeviceConnectInfo>> {

    override fun apply(connectInfo: DeviceConnectInfo): ObservableSource<out DeviceConnectInfo> {
        return impl.mConnectInfoImpl.updateConnectInfo(connectInfo)
    }
}
