/*
 * Declares the full set of device operations on top of IFileManager, covering firmware and OTA
 * versions, authorisation, the device list, settings, SD card, recording, live preview, socket
 * messaging and Wi-Fi. Most methods return a cold Observable, so no work happens until a caller
 * subscribes. A few are plain synchronous calls: cache readers that may return null, the error
 * bookkeeping methods, ignoreVPN and isRunning. Default arguments declared here apply to every
 * implementation, because overrides cannot declare their own defaults.
 */
package com.lornenex.app.lib.device.manager

import android.os.Handler
import com.lornenex.app.lib.device.module.CmdMode
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceConnectInfo
import com.lornenex.app.lib.device.module.DeviceInfo
import com.lornenex.app.lib.device.module.DeviceSettingItemInfo
import com.lornenex.app.lib.device.module.DeviceVersionInfo
import com.lornenex.app.lib.device.module.DiskInfo
import com.lornenex.app.lib.device.module.FWVersionInfo
import com.lornenex.app.lib.device.module.MenuModuleList
import com.lornenex.app.lib.device.module.PreviewVideoUrlInfo
import com.lornenex.app.lib.device.module.RecordState
import com.lornenex.app.lib.device.module.SdCardInfo
import com.lornenex.app.lib.device.module.WiFiMenuInfo
import io.reactivex.rxjava3.core.Observable

interface IDeviceManager : IFileManager {

    /**
     * When refresh is false, the caller accepts a stored value; getFWVersionByCache is the variant
     * that reads only that stored value.
     */
    fun getFWVersion(refresh: Boolean): Observable<FWVersionInfo>

    fun getFWVersionByCache(): Observable<FWVersionInfo>

    /**
     * 检查网络是否可用
     */
    fun checkNetworkAvailable(): Observable<Boolean>

    /**
     * 检查网络是否可用
     */
    fun checkNetwork(): Observable<Boolean>

    /**
     * 检查APP授权信息
     */
    fun appAuth(): Observable<String>


    /**
     * 检查车辆授权信息
     */
    fun deviceAuth(): Observable<Int>

    /**
     * 获取车辆列表
     */
    fun getDeviceList(): Observable<MutableList<DeviceInfo>>

    /**
     * BaseDeviceManager deletes the matching DeviceInfo and emits it.
     */
    fun removeDevice(ssid: String, mac: String): Observable<DeviceInfo>

    /**
     * BaseDeviceManager forwards this to its device-info service.
     */
    fun getDeviceSupportByCmd(cmd: String): Observable<Boolean>

    fun getSupportCmdList(): Observable<String>

    fun onDeviceLastConnect(): Observable<String>

    fun reportErrorData(handler: Handler): Observable<Int>

    fun getLocalVersionInfo(): Observable<DeviceVersionInfo>

    /**
     * BaseDeviceManager serves this and getLocalVersionInfo with the same call, differing only in
     * a Boolean flag.
     */
    fun getRemoteVersionInfo(): Observable<DeviceVersionInfo>


    fun setSystemLanguage(): Observable<CommonInfo>



    fun syncDate(syncUTCTime: Boolean): Observable<CommonInfo>

    /**
     * 获取预览播放地址
     */
    fun getLiveUrl(): Observable<PreviewVideoUrlInfo>

    /**
     * 拍摄快照
     */

    fun deviceTakePicture(): Observable<CommonInfo>

    /**
     * A caller that omits the argument passes 0.
     */
    fun changeDisk(i: Int = 0): Observable<DiskInfo>

    fun changeUploadOTA(type: Int): Observable<Int>

    /**
     * 获取车端WiFi信息
     */
    fun getDeviceWiFiInfo(refresh: Boolean): Observable<DeviceConnectInfo>

    /**
     * 设置车端SSID
     */
    fun setDeviceSSID(ssid: String): Observable<CommonInfo>


    fun getCameraNum(): Observable<CommonInfo>


    fun getSettingInfoList(): Observable<WiFiMenuInfo>


    fun ignoreVPN(mIgnore: Boolean)

    fun clearException()

    /**
     * Synchronous, and returns null when no SD card info is available.
     */
    fun getSdCardInfo(): SdCardInfo?

    fun saveError(e: Throwable?)

    fun reportError()


    fun getSdInfo(): Observable<SdCardInfo>

    fun getPlateNumber(): Observable<CommonInfo>

    fun getSdCardStatus(): Observable<CommonInfo>

    /**
     * A caller that omits the argument passes the string "1"; resetFactory has the same default
     * for its password.
     */
    fun formatSd(path: String = "1"): Observable<CommonInfo>

    fun setRecordState(state: RecordState): Observable<CommonInfo>

    fun setBitrateAdjust(open: Boolean): Observable<CommonInfo>

    fun getRecTime(): Observable<Int>

    fun setRecordButtonEnable(): Observable<Long>

    fun getMenuList(): Observable<MenuModuleList>

    /**
     * Emits Unit, so subscribers only learn that the check finished or failed.
     */
    fun checkAppState(): Observable<Unit>

    fun resetFactory(password: String = "1"): Observable<CommonInfo>

    fun deviceRestart(): Observable<CommonInfo>

    fun deviceKeepAlive(interval: Int): Observable<CommonInfo>

    fun changePip(): Observable<CommonInfo>

    fun deviceWiFiRestart(): Observable<CommonInfo>

    fun startLivePreview(): Observable<CommonInfo>

    fun onSocketMessage(): Observable<CommonInfo>

    fun onSocketStart(): Observable<Boolean>

    fun onSocketStop()

    fun stopLivePreview(): Observable<CommonInfo>

    fun timerHeartBeatData(): Observable<CommonInfo>

    /**
     * A synchronous query that does not go through an Observable.
     */
    fun isRunning(): Boolean


    fun changeMode(type: CmdMode): Observable<CommonInfo>

    fun deviceSetting(key: String, value: String, type: String): Observable<CommonInfo>

    fun deviceSetPwd(mNewPassword: String): Observable<CommonInfo>

    /**
     * A synchronous cache read, unlike getDeviceWiFiInfo; it may return null.
     */
    fun getDeviceWiFiInfoByCache(): DeviceConnectInfo?

    fun getDeviceSettingInfo(): Observable<MutableMap<String, String>>

    /**
     * Takes a map of the same String-to-String shape that getDeviceSettingInfo emits.
     */
    fun getDeviceSettingList(mSetting: MutableMap<String, String>): Observable<MutableList<DeviceSettingItemInfo>>

    fun disconnectWiFi(): Observable<CommonInfo>
}
