/*
 * Declares the operations a caller can run against the device connection. Most members return an
 * RxJava Observable, so their work starts only when a caller subscribes, and the reply or failure
 * arrives through that stream. Seven members return a value or nothing directly instead:
 * deleteSdCardFile, getDeviceWiFiInfoByCache, getSdCardInfo, clearException, reportError,
 * saveError and ignoreVPN. Whatever those seven do happens on the calling thread before they
 * return.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import android.os.Handler
import com.lornenex.app.lib.device.module.CmdMode
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceConnectInfo
import com.lornenex.app.lib.device.module.DeviceGPSFileInfo
import com.lornenex.app.lib.device.module.DeviceInfo
import com.lornenex.app.lib.device.module.DiskInfo
import com.lornenex.app.lib.device.module.DvrFileListInfo
import com.lornenex.app.lib.device.module.FWVersionInfo
import com.lornenex.app.lib.device.module.MenuModuleList
import com.lornenex.app.lib.device.module.PreviewVideoUrlInfo
import com.lornenex.app.lib.device.module.RecordState
import com.lornenex.app.lib.device.module.SdCardInfo
import com.lornenex.app.lib.device.module.TFCardInfo
import com.lornenex.app.lib.device.module.WiFiMenuInfo
import io.reactivex.rxjava3.core.Observable
import java.io.File

/**
 * Callers through this type get the default arguments declared here: high and sync are true,
 * folder is "", uuid is "1" and index is 0. Kotlin does not let an override declare its own
 * defaults, so changing one here changes every call that leaves that argument out.
 */
interface IDeviceAction {

    /**
     * 设备连接接口
     */
    fun startConnect(): Observable<CommonInfo>

    /**
     * 停止连接
     */
    fun stopConnect(): Observable<CommonInfo>

    /**
     * 查询设备是否支持万能锁
     */
    fun isSupportLock(): Observable<Boolean>

    /**
     * 设置锁状态
     */
    fun setLockStatus(status: String): Observable<CommonInfo>

    /**
     * 设备切换模式接口
     */
    fun changeMode(cmdMode: CmdMode): Observable<CommonInfo>

    /**
     * 设备录像
     */
    fun setRecordState(state: RecordState): Observable<CommonInfo>

    /**
     * 设置画中画
     */
    fun changePip(): Observable<CommonInfo>

    /**
     * 切换录像质量
     */
    fun setBitrateAdjust(high: Boolean = true): Observable<CommonInfo>

    /**
     * 设置是否同步日期
     */
    fun syncDate(sync: Boolean = true): Observable<CommonInfo>

    /**
     * 保持客户端存活状态
     */
    fun deviceKeepAlive(timeDelay: Int): Observable<CommonInfo>

    /**
     * 拍照
     */
    fun deviceTakePicture(): Observable<CommonInfo>

    /**
     * 重启设备
     */
    fun deviceRestart(): Observable<CommonInfo>

    /**
     * Emits an Int rather than a CommonInfo, so callers judge the outcome from that number and not
     * from a parsed reply.
     */
    fun changeUploadOTA(flag: Int): Observable<Int>

    fun deviceWiFiRestart(): Observable<CommonInfo>

    /**
     * 获取设备设置
     */
    fun deviceSetting(action: String, value: String, folder: String = ""): Observable<CommonInfo>

    /**
     * Returns CommonInfo directly instead of through an Observable, so the caller waits on its own
     * thread until the implementation finishes.
     */
    fun deleteSdCardFile(fileName: String): CommonInfo

    /**
     * 获取设备信息
     */
    fun deviceInfo(refresh: Boolean): Observable<DeviceInfo>

    /**
     * 获取设备wifi信息接口
     */
    fun getDeviceWiFiInfo(refresh: Boolean): Observable<DeviceConnectInfo>

    /**
     * 获取设备设置列表
     */
    fun getSettingInfoList(): Observable<WiFiMenuInfo>

    /**
     * 设置wifi名称
     */
    fun setDeviceSSID(ssid: String): Observable<CommonInfo>

    /**
     * 设置设备密码
     */
    fun deviceSetPwd(pwd: String): Observable<CommonInfo>

    /**
     * 重置工厂模式
     */
    fun resetFactory(uuid: String = "1"): Observable<CommonInfo>

    /**
     * 格式化SD卡
     */
    fun formatSd(uuid: String = "1"): Observable<CommonInfo>

    /**
     * 获取缓存的设备WiFi信息
     */
    fun getDeviceWiFiInfoByCache(): DeviceConnectInfo?

    fun clearException()

    /**
     * 切换磁盘
     */
    fun changeDisk(index: Int = 0): Observable<DiskInfo>

    /**
     * 获取固件版本号
     */
    fun getFWVersion(forceRefresh: Boolean): Observable<FWVersionInfo>

    /**
     * 设置设备语言
     */
    fun setSystemLanguage(): Observable<CommonInfo>

    /**
     * 获取固件版本号
     */
    fun getFWVersionByCache(): Observable<FWVersionInfo>

    fun reportError()

    /**
     * The parameter is nullable, so every implementation must accept a null throwable.
     */
    fun saveError(throwable: Throwable?)

    fun ignoreVPN(ignore: Boolean)

    /**
     * Besides returning the Boolean stream, it receives a Handler; anything an implementation
     * posts through it runs on that handler's Looper thread.
     */
    fun uploadFile(file: File, handler: Handler): Observable<Boolean>

    fun getFileCount(): Observable<Int>

    /**
     * 获取SD卡信息
     */
    fun getSdCardInfo(): SdCardInfo?

    fun getSdInfo(): Observable<SdCardInfo>

    fun getDiskSpace(): Observable<CommonInfo>

    fun otaDelete(file: String): Observable<String>

    /**
     * 获取设备配置信息回调
     */
    fun getDeviceSettingInfo(): Observable<MutableMap<String, String>>

    /**
     * Emits Unit, so the only information is whether the stream completes or fails.
     */
    fun checkAppState(): Observable<Unit>

    fun deleteRemoteFile(file: String): Observable<CommonInfo>

    /**
     * Emits plain Strings, the same element type that SupportCmdListMapper produces after its
     * CMD_QRY query.
     */
    fun supportCmdList(): Observable<String>

    /**
     * 文件列表操作
     */
    fun remoteFileOperation(json: String): Observable<CommonInfo>

    /**
     * 获取文件列表
     */
    fun getRemoteFileList(): Observable<DvrFileListInfo>

    fun getRemotePhotoFileList(): Observable<DvrFileListInfo>

    fun getParkingFile(): Observable<DvrFileListInfo>

    /**
     * 车牌号
     */
    fun getPlateNumber(): Observable<CommonInfo>

    /**
     * 每个文件录像时长
     */
    fun getRecTime(): Observable<Int>

    fun getCameraNum(): Observable<CommonInfo>

    fun getSdCardStatus(): Observable<CommonInfo>

    /**
     * Emits the same DvrFileListInfo type as getRemoteFileList, getRemotePhotoFileList and
     * getParkingFile, so one consumer can handle any of them.
     */
    fun getFileListByPage(currentPage: Int, size: Int): Observable<DvrFileListInfo>

    fun getMenuList(): Observable<MenuModuleList>

    fun disconnectWiFi(): Observable<CommonInfo>

    fun getGpsFileList(): Observable<DeviceGPSFileInfo>

    fun getTFInfo(): Observable<TFCardInfo>

    fun getLiveUrl(): Observable<PreviewVideoUrlInfo>

    fun setRecordButtonEnable(): Observable<Long>

    fun startLivePreview(): Observable<CommonInfo>

    fun stopLivePreview(): Observable<CommonInfo>
}
