package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceConnectInfo
import com.lornenex.app.lib.device.module.FWVersionInfo
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class FWVersionQueryFunction(private val impl: DeviceActionImpl, private val fwInfo: CommonInfo) : Function<DeviceConnectInfo, ObservableSource<out FWVersionInfo>> {

    /**
     * Builds the firmware record on the findDeviceByUid result for this SSID, chained through concatMap with
     * FWVersionSaveFunction.
     */
    override fun apply(connectInfo: DeviceConnectInfo): ObservableSource<out FWVersionInfo> {
        return impl.mDeviceInfoImpl.findDeviceByUid(connectInfo.ssid)
                .concatMap(FWVersionSaveFunction(impl, fwInfo))
    }
}
