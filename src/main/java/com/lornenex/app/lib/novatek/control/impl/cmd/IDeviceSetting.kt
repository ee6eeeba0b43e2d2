package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.module.DeviceSettingItemInfo
import com.lornenex.app.lib.device.module.SettingInfo
import io.reactivex.rxjava3.core.Observable

/**
 * Device commands plus the setting screens' lists, built from the status map and menu items.
 */
interface IDeviceSetting : IDeviceAction {

    fun getCommonSettingList(cmd: String): Observable<ArrayList<SettingInfo>>

    fun getDeviceSettingList(info: Map<String, String>): Observable<MutableList<DeviceSettingItemInfo>>

    fun getSoundEnable(): Observable<String>

    fun setHearDecode(hardDecode: String)
}
