/*
 * Copies the connected SSID into the given DeviceInfo. When isReset is true it also clears the
 * impl's shared preferences and stores the device. Otherwise it only emits the modified object.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.module.DeviceConnectInfo
import com.lornenex.app.lib.device.module.DeviceInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class DeviceInfoSaveFunction(private val deviceInfo: DeviceInfo, private val isReset: Boolean, private val impl: DeviceActionImpl) : Function<DeviceConnectInfo, ObservableSource<out DeviceInfo>> {

    override fun apply(connectInfo: DeviceConnectInfo): ObservableSource<out DeviceInfo> {
        deviceInfo.ssId = connectInfo.ssid
        return if (isReset) {
            // A device with no MAC gets its SSID in that field, so the reset path never stores it
            // with a null mac.
            if (deviceInfo.mac == null) {
                deviceInfo.mac = connectInfo.ssid
            }
            // The clear is applied before updateDevice is called.
            impl.sharedPreferences.edit().clear().apply()
            impl.mDeviceInfoImpl.updateDevice(deviceInfo)
        } else {
            Observable.just(deviceInfo)
        }
    }
}
