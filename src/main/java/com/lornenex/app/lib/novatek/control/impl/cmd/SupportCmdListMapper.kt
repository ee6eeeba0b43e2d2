/*
 * Maps each DeviceInfo, which it does not read, to a CMD_QRY request whose reply passes through
 * SupportCmdListFunction. For every result it calls DeviceManagerStore.saveManager(context, 0) and
 * saves the result's cmd list under wifiInfo.ssid, and the stream from that save is the output.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.db.DeviceManagerStore
import com.lornenex.app.lib.device.module.DeviceConnectInfo
import com.lornenex.app.lib.device.module.DeviceInfo
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
CMD_QRY 获取当前支持的指令集接口
 */
internal class SupportCmdListMapper(private val impl: DeviceActionImpl, private val wifiInfo: DeviceConnectInfo) : Function<DeviceInfo, ObservableSource<out String>> {

    override fun apply(deviceInfo: DeviceInfo): ObservableSource<out String> {
        return impl.getCmdParams("CMD_QRY").concatMap(SupportCmdListFunction(impl)).concatMap {
            DeviceManagerStore.saveManager(impl.context, 0)
            impl.mDeviceCmdInfoImpl.saveCmdList(it.cmd,wifiInfo.ssid)
        }
    }
}
