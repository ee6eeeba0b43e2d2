/*
 * Ignores the DeviceConnectInfo it receives and returns the CommonInfo given at construction, so a
 * password-save chain ends with that earlier result.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceConnectInfo
import io.reactivex.rxjava3.functions.Function

class DeviceSetPwdResultFunction(private val info: CommonInfo) : Function<DeviceConnectInfo, CommonInfo> {

    override fun apply(it: DeviceConnectInfo): CommonInfo {
        return info
    }
}
