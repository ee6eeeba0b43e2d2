/*
 * Implements BaseDeviceBridge by handing each call to one IDeviceManager that is obtained once,
 * during construction, from DeviceFactory using the supplied AbNetDelegate.Builder. If the factory
 * has no manager yet, the constructor loads one from DeviceManagerStore with the builder's
 * context. It passes that manager to DeviceNativeManager.setManager and then asks the factory
 * again. If the second lookup is still null, construction fails. After that, each override passes
 * its arguments unchanged to the manager method of the same name and returns the result as is. So
 * the behaviour, threading and error handling of every returned Observable come from the manager.
 * The class keeps no state besides the builder and that single manager reference.
 */
package com.lornenex.app.lib.device

import android.os.Handler

import com.lornenex.app.lib.device.db.DeviceManagerStore
import com.lornenex.app.lib.device.manager.DeviceFactory
import com.lornenex.app.lib.device.manager.DeviceNativeManager
import com.lornenex.app.lib.device.manager.IDeviceManager
import com.lornenex.app.lib.device.module.CmdMode
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceConnectInfo
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.DeviceInfo
import com.lornenex.app.lib.device.module.DeviceSettingItemInfo
import com.lornenex.app.lib.device.module.DeviceVersionInfo
import com.lornenex.app.lib.device.module.DiskInfo
import com.lornenex.app.lib.device.module.FWVersionInfo
import com.lornenex.app.lib.device.module.FolderInfo
import com.lornenex.app.lib.device.module.MenuModuleList
import com.lornenex.app.lib.device.module.PreviewMediaInfo
import com.lornenex.app.lib.device.module.PreviewVideoUrlInfo
import com.lornenex.app.lib.device.module.RecordState
import com.lornenex.app.lib.device.module.SdCardInfo
import com.lornenex.app.lib.device.module.WiFiMenuInfo
import com.lordenor.lib.net.AbNetDelegate

import io.reactivex.rxjava3.core.Observable

import java.io.File

import com.liulishuo.okdownload.DownloadListener


import com.liulishuo.okdownload.DownloadTask

/**
 * The builder is kept as a property because getDeviceManager reads it. In the shown code it is
 * used only during init, through getDeviceManager and builder.mContext, so changing the builder
 * after construction has no effect on this instance.
 */
class DeviceManagerImpl(private val builder: AbNetDelegate.Builder) : BaseDeviceBridge {

    /**
     * Assigned exactly once in init and never reassigned, so every later call goes through this
     * same reference. If the factory would return a different manager later, this instance does
     * not pick it up; only a new DeviceManagerImpl would.
     */
    private val mDeviceManager: IDeviceManager

    init {
        // 如果还取不到Manager，从数据库读取并设置
        if (getDeviceManager() == null) {
            // The store result is handed to DeviceNativeManager.setManager before the second
            // factory call on the line below. Swapping these two steps would make the second
            // lookup run before anything has been set.
            DeviceNativeManager.setManager(DeviceManagerStore.loadManager(builder.mContext))
        }
        // This is the second factory call. The !! turns a null result into a NullPointerException
        // thrown from the constructor, so no DeviceManagerImpl ever exists without a manager, and
        // the members below never need a null check.
        mDeviceManager = getDeviceManager()!!
    }

    /**
     * Private and called only from init: once when the factory already has a manager, and twice
     * when the store path runs. Its result is not cached here apart from the final assignment to
     * mDeviceManager.
     */
    private fun getDeviceManager(): IDeviceManager? {
        return DeviceFactory.getDeviceManager(builder)
    }

    /**
     * Like the other Observable-returning overrides, this returns the manager's Observable without
     * subscribing, mapping or adding schedulers. When the work runs, on which thread, and how
     * errors are delivered are all decided by the manager and the subscriber.
     */
    override fun addDownloadTask(info: DeviceFileInfo): Observable<Int> {
        return mDeviceManager.addDownloadTask(info)
    }

    override fun addFileToTask(fileInfo: DeviceFileInfo): Observable<DeviceFileInfo> {
        return mDeviceManager.addFileToTask(fileInfo)
    }

    override fun appAuth(): Observable<String> {
        return mDeviceManager.appAuth()
    }

    override fun cancelDeleteFile(): Observable<Boolean> {
        return mDeviceManager.cancelDeleteFile()
    }

    override fun changeDisk(diskIndex: Int): Observable<DiskInfo> {
        return mDeviceManager.changeDisk(diskIndex)
    }

    override fun changeMode(mode: CmdMode): Observable<CommonInfo> {
        return mDeviceManager.changeMode(mode)
    }

    override fun changePip(): Observable<CommonInfo> {
        return mDeviceManager.changePip()
    }

    override fun changeUploadOTA(value: Int): Observable<Int> {
       return mDeviceManager.changeUploadOTA(value)
    }

    override fun checkAppState(): Observable<Unit> {
        return mDeviceManager.checkAppState()
    }

    override fun checkNetwork(): Observable<Boolean> {
        return mDeviceManager.checkNetwork()
    }

    override fun checkNetworkAvailable(): Observable<Boolean> {
        return mDeviceManager.checkNetworkAvailable()
    }

    /**
     * A synchronous pass-through with no return value. It runs on the caller's thread, and any
     * exception the manager throws propagates straight out, since nothing here catches it.
     */
    override fun clearException() {
        mDeviceManager.clearException()
    }

    override fun clearList() {
        mDeviceManager.clearList()
    }

    override fun delLocalFileAndroidQ(): Observable<DeviceFileInfo> {
        return mDeviceManager.delLocalFileAndroidQ()
    }

    override fun deleteFile(flag: Boolean): Observable<DeviceFileInfo> {
        return mDeviceManager.deleteFile(flag)
    }

    override fun deleteLockedFile(flag: Boolean): Observable<DeviceFileInfo> {
        return mDeviceManager.deleteLockedFile(flag)
    }

    override fun deleteMultiFile(flag: Boolean): Observable<MutableList<DeviceFileInfo>> {
        return mDeviceManager.deleteMultiFile(flag)
    }

    override fun deleteMultiInternalFile(): Observable<MutableList<DeviceFileInfo>> {
        return mDeviceManager.deleteMultiInternalFile()
    }

    override fun deviceAuth(): Observable<Int> {
        return mDeviceManager.deviceAuth()
    }

    override fun deviceKeepAlive(value: Int): Observable<CommonInfo> {
        return mDeviceManager.deviceKeepAlive(value)
    }

    override fun deviceOTAFileDelete(fileName: String): Observable<String> {
        return mDeviceManager.deviceOTAFileDelete(fileName)
    }

    override fun deviceRestart(): Observable<CommonInfo> {
        return mDeviceManager.deviceRestart()
    }

    override fun deviceSetPwd(str: String): Observable<CommonInfo> {
        return mDeviceManager.deviceSetPwd(str)
    }

    /**
     * The three strings are passed in the same positional order. This layer does no validation, so
     * empty or malformed cmd, par or str values reach the manager exactly as given.
     */
    override fun deviceSetting(cmd: String, par: String, str: String): Observable<CommonInfo> {
        return mDeviceManager.deviceSetting(cmd, par, str)

    }

    override fun deviceTakePicture(): Observable<CommonInfo> {
        return mDeviceManager.deviceTakePicture()
    }

    /**
     * Takes the same three arguments in the same order as lastDeviceVerify further down. Neither
     * method checks that the device, firmware and connection snapshots belong together; that is
     * left to the manager.
     */
    override fun deviceVerify(
        deviceInfo: DeviceInfo,
        versionInfo: FWVersionInfo,
        wifiInfo: DeviceConnectInfo
    ): Observable<Boolean> {
        return mDeviceManager.deviceVerify(deviceInfo, versionInfo, wifiInfo)
    }

    override fun deviceWiFiRestart(): Observable<CommonInfo> {
        return mDeviceManager.deviceWiFiRestart()

    }

    override fun disconnectWiFi(): Observable<CommonInfo> {
        return mDeviceManager.disconnectWiFi()
    }

    override fun enableFileSelector(enable: Boolean): Observable<Boolean> {
        return mDeviceManager.enableFileSelector(enable)
    }

    /**
     * Returns a plain Boolean synchronously, unlike most members, which return Observables.
     * Callers get the manager's answer immediately on their own thread.
     */
    override fun fileIsLock(): Boolean {
        return mDeviceManager.fileIsLock()
    }

    override fun formatSd(par: String): Observable<CommonInfo> {
        return mDeviceManager.formatSd(par)
    }

    /**
     * folderId and page are not range-checked here. A negative or out-of-range page goes to the
     * manager unchanged, and whatever list or error it produces comes back through the Observable.
     */
    override fun getCacheFileListByPage(folderId: Int, page: Int): Observable<MutableList<DeviceFileInfo>> {
        return mDeviceManager.getCacheFileListByPage(folderId, page)
    }

    override fun getCameraNum(): Observable<CommonInfo> {
        return mDeviceManager.getCameraNum()
    }

    override fun getDeviceInfo(isReonnect: Boolean): Observable<DeviceInfo> {
        return mDeviceManager.getDeviceInfo(isReonnect)
    }

    override fun getDeviceList(): Observable<MutableList<DeviceInfo>> {
        return mDeviceManager.getDeviceList()
    }

    override fun getDeviceSettingInfo(): Observable<MutableMap<String, String>> {
       return mDeviceManager.getDeviceSettingInfo()
    }

    override fun getDeviceSettingList(info: MutableMap<String, String>): Observable<MutableList<DeviceSettingItemInfo>> {
        return mDeviceManager.getDeviceSettingList(info)
    }

    override fun getDeviceSupportByCmd(cmd: String): Observable<Boolean> {
        return mDeviceManager.getDeviceSupportByCmd(cmd)
    }

    override fun getDeviceWiFiInfo(isConnect: Boolean): Observable<DeviceConnectInfo> {
        return mDeviceManager.getDeviceWiFiInfo(isConnect)
    }

    /**
     * A synchronous read with a nullable result. When the manager returns null, the null reaches
     * the caller unchanged, so callers must handle it themselves.
     */
    override fun getDeviceWiFiInfoByCache(): DeviceConnectInfo? {
        return mDeviceManager.getDeviceWiFiInfoByCache()
    }

    override fun finishDownload(task: DownloadTask): Observable<Int> {
        return mDeviceManager.finishDownload(task)
    }

    override fun getFWVersion(isReonnect: Boolean): Observable<FWVersionInfo> {
        return mDeviceManager.getFWVersion(isReonnect)
    }

    override fun getFWVersionByCache(): Observable<FWVersionInfo> {
        return mDeviceManager.getFWVersionByCache()
    }

    override fun getFileCount(): Observable<Long> {
        return mDeviceManager.getFileCount()
    }

    /**
     * The first of two getFileList overloads, which differ by their second parameter: an Int page
     * here and a FolderInfo below. Kotlin picks the overload by argument type at the call site,
     * and each forwards to the manager overload with the matching signature.
     */
    override fun getFileList(needFolder: Boolean, page: Int): Observable<MutableList<DeviceFileInfo>> {
        return mDeviceManager.getFileList(needFolder, page)
    }

    override fun getFileList(
        needFolder: Boolean,
        folderInfo: FolderInfo
    ): Observable<MutableList<DeviceFileInfo>> {
        return mDeviceManager.getFileList(needFolder, folderInfo)
    }

    override fun getLiveUrl(): Observable<PreviewVideoUrlInfo> {
        return mDeviceManager.getLiveUrl()
    }

    override fun getLocalVersionInfo(): Observable<DeviceVersionInfo> {
        return mDeviceManager.getLocalVersionInfo()
    }

    override fun getMediaList(fileInfo: DeviceFileInfo): Observable<PreviewMediaInfo> {
        return mDeviceManager.getMediaList(fileInfo)
    }

    override fun getMenuList(): Observable<MenuModuleList> {
        return mDeviceManager.getMenuList()
    }

    override fun getParkingFile(): Observable<Int> {
        return mDeviceManager.getParkingFile()
    }

    override fun getPlateNumber(): Observable<CommonInfo> {
        return mDeviceManager.getPlateNumber()
    }

    override fun getRecTime(): Observable<Int> {
        return mDeviceManager.getRecTime()
    }

    override fun getRemotePhotoFileList(): Observable<Long> {
        return mDeviceManager.getRemotePhotoFileList()
    }

    override fun getRemoteVersionInfo(): Observable<DeviceVersionInfo> {
        return mDeviceManager.getRemoteVersionInfo()
    }

    /**
     * A synchronous, nullable counterpart of getSdInfo below. This one returns whatever the
     * manager currently holds, while getSdInfo returns an Observable from the manager.
     */
    override fun getSdCardInfo(): SdCardInfo? {
        return mDeviceManager.getSdCardInfo()
    }

    override fun getSdCardStatus(): Observable<CommonInfo> {
        return mDeviceManager.getSdCardStatus()
    }

    override fun getSdInfo(): Observable<SdCardInfo> {
        return mDeviceManager.getSdInfo()
    }

    override fun getSelectedCount(): Observable<Int> {
        return mDeviceManager.getSelectedCount()
    }

    override fun getSettingInfoList(): Observable<WiFiMenuInfo> {
        return mDeviceManager.getSettingInfoList()
    }

    override fun getSupportCmdList(): Observable<String> {
        return mDeviceManager.getSupportCmdList()
    }

    override fun getThumbnailPath(
        topIndexFileInfo: DeviceFileInfo,
        bottomIndexFileInfo: DeviceFileInfo
    ): Observable<MutableList<DeviceFileInfo>> {
        return mDeviceManager.getThumbnailPath(topIndexFileInfo, bottomIndexFileInfo)
    }

    /**
     * Returns nothing and runs on the caller's thread. The flag is forwarded as is, so any effect
     * on later network checks happens inside the manager.
     */
    override fun ignoreVPN(ignore: Boolean) {
        mDeviceManager.ignoreVPN(ignore)
    }

    override fun initFileList(needFolder: Boolean): Observable<Long> {
        return mDeviceManager.initFileList(needFolder)
    }

    override fun isRunning(): Boolean {
        return mDeviceManager.isRunning()
    }

    override fun isSelectedAll(): Observable<Boolean> {
        return mDeviceManager.isSelectedAll()
    }

    override fun isSupportLock(): Observable<Boolean> {
        return mDeviceManager.isSupportLock()
    }

    override fun lastDeviceVerify(
        deviceInfo: DeviceInfo,
        versionInfo: FWVersionInfo,
        wifiInfo: DeviceConnectInfo
    ): Observable<Boolean> {
        return mDeviceManager.lastDeviceVerify(deviceInfo, versionInfo, wifiInfo)
    }

    override fun moveOrCopyFile(diskInfo: DiskInfo, mode: Int): Observable<DiskInfo> {
        return mDeviceManager.moveOrCopyFile(diskInfo, mode)
    }

    override fun notifyFileState(path: String, state: Int): Observable<DeviceFileInfo> {
        return mDeviceManager.notifyFileState(path, state)

    }

    override fun onDeviceLastConnect(): Observable<String> {
        return mDeviceManager.onDeviceLastConnect()
    }

    override fun onSocketMessage(): Observable<CommonInfo> {
        return mDeviceManager.onSocketMessage()
    }

    override fun onSocketStart(): Observable<Boolean> {
        return mDeviceManager.onSocketStart()
    }

    /**
     * The only socket lifecycle member without a result. Unlike onSocketStart and onSocketMessage,
     * it gives the caller nothing to subscribe to, so completion cannot be observed through this
     * class.
     */
    override fun onSocketStop() {
        mDeviceManager.onSocketStop()
    }

    override fun onStartDownload(listener: DownloadListener): Observable<Int> {
        return mDeviceManager.onStartDownload(listener)
    }

    override fun onStartDownloadOTA(): Observable<Int> {
        return mDeviceManager.onStartDownloadOTA()
    }

    override fun onStartDownloadOTAbyDevice(): Observable<Int> {
        return mDeviceManager.onStartDownloadOTAbyDevice()
    }

    override fun onStopDownload(): Observable<Boolean> {
        return mDeviceManager.onStopDownload()
    }

    /**
     * Forwards both arguments synchronously. This class keeps no view or folder state of its own,
     * so restoring state depends entirely on the manager.
     */
    override fun onViewStateRestored(keepCloseHttp: Boolean, folderInfo: FolderInfo) {
        mDeviceManager.onViewStateRestored(keepCloseHttp, folderInfo)
    }

    override fun otaFileVerify(): Observable<String> {
        return mDeviceManager.otaFileVerify()
    }

    override fun preloadFileListByPage(folderId: Int): Observable<Long> {
        return mDeviceManager.preloadFileListByPage(folderId)
    }

    /**
     * info is nullable, and a null is forwarded unchanged. The class does not substitute a default
     * file, so what a null refresh means is defined by the manager.
     */
    override fun refreshDownloadState(info: DeviceFileInfo?): Observable<DeviceFileInfo> {
        return mDeviceManager.refreshDownloadState(info)
    }

    override fun refreshFileInfo(info: DeviceFileInfo): Observable<DeviceFileInfo> {
        return mDeviceManager.refreshFileInfo(info)
    }

    override fun refreshFileState(data: DeviceFileInfo): Observable<DeviceFileInfo> {
        return mDeviceManager.refreshFileState(data)
    }

    override fun refreshList(): Observable<MutableList<DeviceFileInfo>> {
        return mDeviceManager.refreshList()
    }

    override fun removeDevice(ssid: String, mac: String): Observable<DeviceInfo> {
        return mDeviceManager.removeDevice(ssid, mac)
    }

    override fun reportError() {
        mDeviceManager.reportError()
    }

    /**
     * The Handler is passed through untouched. This class never posts to it or keeps a reference,
     * so which thread handles its messages depends on the Looper the caller built it with.
     */
    override fun reportErrorData(handler: Handler): Observable<Int> {
        return mDeviceManager.reportErrorData(handler)
    }

    override fun resetFactory(par: String): Observable<CommonInfo> {
        return mDeviceManager.resetFactory(par)
    }

    override fun saveCropFileInfo(path: String): Observable<String> {
        return mDeviceManager.saveCropFileInfo(path)

    }

    /**
     * Accepts a null Throwable and forwards it unchanged. Nothing here logs it or filters it
     * first.
     */
    override fun saveError(e: Throwable?) {
        mDeviceManager.saveError(e)
    }

    override fun saveToAlbum(fileInfo: DeviceFileInfo): Observable<DeviceFileInfo> {
        return mDeviceManager.saveToAlbum(fileInfo)

    }

    override fun setBitrateAdjust(adjust: Boolean): Observable<CommonInfo> {
        return mDeviceManager.setBitrateAdjust(adjust)
    }

    override fun setDeviceSSID(ssid: String): Observable<CommonInfo> {
        return mDeviceManager.setDeviceSSID(ssid)
    }

    override fun setFileLockDef() {
        mDeviceManager.setFileLockDef()
    }

    override fun setFileUseState(state: Int): Observable<Boolean> {
        return mDeviceManager.setFileUseState(state)
    }

    /**
     * Only choice may be null; data must be non-null because of the Kotlin type. Both are
     * forwarded in the same order.
     */
    override fun setItemSelectState(
        data: DeviceFileInfo,
        choice: DeviceFileInfo?
    ): Observable<DeviceFileInfo> {
        return mDeviceManager.setItemSelectState(data, choice)
    }

    override fun setLockStatus(fileInfo: DeviceFileInfo): Observable<CommonInfo> {
        return mDeviceManager.setLockStatus(fileInfo)
    }

    override fun setRecordButtonEnable(): Observable<Long> {
        return mDeviceManager.setRecordButtonEnable()
    }

    override fun setRecordState(state: RecordState): Observable<CommonInfo> {
        return mDeviceManager.setRecordState(state)
    }

    override fun setSelectAllState(state: Boolean): Observable<Boolean> {
        return mDeviceManager.setSelectAllState(state)
    }

    override fun setSystemLanguage(): Observable<CommonInfo> {
        return mDeviceManager.setSystemLanguage()
    }

    override fun setVersionIgnore() {
        mDeviceManager.setVersionIgnore()
    }

    override fun startLivePreview(): Observable<CommonInfo> {
        return mDeviceManager.startLivePreview()
    }

    override fun stopFile(diskInfo: DiskInfo): Observable<CommonInfo> {
        return mDeviceManager.stopFile(diskInfo)

    }

    override fun stopLivePreview(): Observable<CommonInfo> {
        return mDeviceManager.stopLivePreview()
    }

    override fun syncDate(force: Boolean): Observable<CommonInfo> {
        return mDeviceManager.syncDate(force)
    }

    override fun syncFile(): Observable<DeviceFileInfo> {
        return mDeviceManager.syncFile()
    }

    override fun timerHeartBeatData(): Observable<CommonInfo> {
        return mDeviceManager.timerHeartBeatData()
    }

    /**
     * The first of two uploadFile overloads. This one carries an explicit File, while the
     * Handler-only overload below leaves the choice of file to the manager. Both return the
     * manager's Observable unchanged.
     */
    override fun uploadFile(file: File, handler: Handler): Observable<Boolean> {
        return mDeviceManager.uploadFile(file, handler)
    }

    override fun uploadFile(handler: Handler): Observable<Boolean> {
        return mDeviceManager.uploadFile(handler)
    }

    override fun verifyDeviceOTA(): Observable<Boolean> {
        return mDeviceManager.verifyDeviceOTA()
    }

    /**
     * The last pass-through. This class holds nothing that affects the verification outcome, so
     * how a FWVersionInfo is judged depends only on the IDeviceManager implementation chosen at
     * construction.
     */
    override fun verifyVersion(versionInfo: FWVersionInfo): Observable<Boolean> {
        return mDeviceManager.verifyVersion(versionInfo)
    }

}
