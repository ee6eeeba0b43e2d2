/*
 * Records the device's WiFi SSID with the current time, then copies WiFi credentials into the
 * connection info and persists it, either saving a new record or updating the existing one.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.module.CmdWiFiInfo
import com.lornenex.app.lib.device.module.DeviceConnectInfo
import com.lornenex.app.lib.device.module.DeviceWiFiInfo
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class GetDeviceWiFiInfoFunction(private val wifiInfo: CmdWiFiInfo, private val impl: DeviceActionImpl) : Function<DeviceConnectInfo, ObservableSource<out DeviceConnectInfo>> {

    override fun apply(connectInfo: DeviceConnectInfo): ObservableSource<out DeviceConnectInfo> {
        // The OTA steps read the last joined device SSID from this table.
        impl.mDaoSession.deviceWiFiInfoDao.insertOrReplace(DeviceWiFiInfo(wifiInfo.ssid, System.currentTimeMillis()))
        // A null SSID takes the save path with both fields filled.
        if (connectInfo.ssid == null) {
            connectInfo.ssid = wifiInfo.ssid
            connectInfo.password = wifiInfo.passphrase
            return impl.mConnectInfoImpl.saveConnectInfo(connectInfo)
        }
        // Here only the password is refreshed. The stored SSID is kept even if it differs from
        // wifiInfo.ssid.
        connectInfo.password = wifiInfo.passphrase
        return impl.mConnectInfoImpl.updateConnectInfo(connectInfo)
    }
}
