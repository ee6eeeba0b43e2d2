/*
 * Writes the new password into the incoming connection info, changing that object in place, and
 * saves it through updateConnectInfo, which emits the stored record.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.module.DeviceConnectInfo
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class DeviceSetPwdFunction(private val password: String, private val impl: DeviceActionImpl) : Function<DeviceConnectInfo, ObservableSource<out DeviceConnectInfo>> {

    override fun apply(connectInfo: DeviceConnectInfo): ObservableSource<out DeviceConnectInfo> {
        connectInfo.password = password
        return impl.mConnectInfoImpl.updateConnectInfo(connectInfo)
    }
}
