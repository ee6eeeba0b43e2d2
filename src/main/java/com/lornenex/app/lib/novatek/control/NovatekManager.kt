/*
 * Implements the device-manager contract for Novatek cameras by passing each call to one of four
 * lazily built delegates: device commands, settings, the socket channel and the remote file list.
 * No method adds logic of its own. Each passes the delegate's Observable or value back unchanged,
 * so threading, caching and error handling all live in the delegates. All four delegates are built
 * from the AbNetDelegate.Builder given to the constructor. A few methods are not marked override
 * and can only be reached through a NovatekManager reference.
 */
package com.lornenex.app.lib.novatek.control

import android.os.Handler

import com.lornenex.app.lib.device.manager.BaseDeviceManager
import com.lornenex.app.lib.device.module.CmdMode
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceConnectInfo
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.DeviceInfo
import com.lornenex.app.lib.device.module.DeviceSettingItemInfo
import com.lornenex.app.lib.device.module.DiskInfo
import com.lornenex.app.lib.device.module.FWVersionInfo
import com.lornenex.app.lib.device.module.FolderInfo
import com.lornenex.app.lib.device.module.MenuModuleList
import com.lornenex.app.lib.device.module.PreviewMediaInfo
import com.lornenex.app.lib.device.module.PreviewVideoUrlInfo
import com.lornenex.app.lib.device.module.RecordState
import com.lornenex.app.lib.device.module.SdCardInfo
import com.lornenex.app.lib.device.module.SettingInfo
import com.lornenex.app.lib.device.module.WiFiMenuInfo
import com.lornenex.app.lib.novatek.control.impl.cmd.DeviceActionImpl
import com.lornenex.app.lib.novatek.control.impl.cmd.DeviceSettingImpl
import com.lornenex.app.lib.novatek.control.impl.cmd.IDeviceAction
import com.lornenex.app.lib.novatek.control.impl.cmd.IDeviceSetting
import com.lornenex.app.lib.novatek.control.impl.cmd.ISocketInfo
import com.lornenex.app.lib.novatek.control.impl.cmd.SocketInfoImpl
import com.lornenex.app.lib.novatek.control.impl.file.INovatekDeviceFileInfo
import com.lornenex.app.lib.novatek.control.impl.file.NovatekDeviceFileInfoListImpl
import com.lordenor.lib.net.AbNetDelegate

import io.reactivex.rxjava3.core.Observable

import java.io.File

/**
 * The builder goes to BaseDeviceManager and, through the lazy blocks below, to each delegate. A
 * null builder gets past the constructor, but the first access to any delegate then throws
 * NullPointerException from the !! operator.
 */
class NovatekManager(builder: AbNetDelegate.Builder?) : BaseDeviceManager(builder) {
    /**
     * lazy uses Kotlin's default synchronized mode, so each delegate is built at most once per
     * manager, even if several threads reach it first.
     */
    private val mDeviceAction: IDeviceAction by lazy { DeviceActionImpl(builder!!) }
    /**
     * Settings delegate: restart, OTA delete and upload, language, SSID, menu and plate-number
     * calls go here rather than through mDeviceAction.
     */
    private val mDeviceSetting: IDeviceSetting by lazy { DeviceSettingImpl(builder!!) }
    /**
     * Socket delegate: it backs isRunning, heartbeats, onSocketStart, onSocketStop and
     * onSocketMessage.
     */
    private val mSocketImpl: ISocketInfo by lazy { SocketInfoImpl(builder!!) }
    /**
     * Every file-list, selection, deletion, download and album call goes here. Because all of them
     * hit this single instance, any state the file delegate keeps is shared across those calls.
     */
    private val mFileInfo: INovatekDeviceFileInfo by lazy { NovatekDeviceFileInfoListImpl(builder!!) }

    /**
     * The first call to any mDeviceAction-backed method, such as this mode switch, builds that
     * delegate on the calling thread.
     */
    override fun changeMode(mode: CmdMode): Observable<CommonInfo> {
        return mDeviceAction.changeMode(mode);
    }

    /**
     * Synchronous check. Calling it builds the socket delegate even if onSocketStart was never
     * called.
     */
    override fun isRunning(): Boolean {
        return mSocketImpl.isRunning()
    }

    /**
     * OTA handling sits entirely in the settings delegate: this delete, changeUploadOTA and
     * uploadFile all go to mDeviceSetting.
     */
    override fun deviceOTAFileDelete(fileName: String): Observable<String> {
        return mDeviceSetting.otaDelete(fileName);
    }

    override fun deviceTakePicture(): Observable<CommonInfo> {
        return mDeviceAction.deviceTakePicture()
    }

    override fun setRecordButtonEnable(): Observable<Long> {
        return mDeviceAction.setRecordButtonEnable()
    }

    override fun startLivePreview(): Observable<CommonInfo> {
        return mDeviceAction.startLivePreview()
    }


    override fun getSettingInfoList(): Observable<WiFiMenuInfo> {
        return mDeviceAction.getSettingInfoList()
    }

    /**
     * Returns the delegate's value directly instead of an Observable, and callers must handle
     * null. getDeviceWiFiInfo below is the Observable form.
     */
    override fun getDeviceWiFiInfoByCache(): DeviceConnectInfo? {
        return mDeviceAction.getDeviceWiFiInfoByCache()
    }

    override fun getCameraNum(): Observable<CommonInfo> {
        return mDeviceAction.getCameraNum()
    }

    override fun isSupportLock(): Observable<Boolean> {
        return mDeviceAction.isSupportLock()
    }

    /**
     * flag is forwarded untouched, and its meaning is decided inside the delegate.
     */
    override fun getDeviceWiFiInfo(flag: Boolean): Observable<DeviceConnectInfo> {
        return mDeviceAction.getDeviceWiFiInfo(flag)
    }

    override fun deviceWiFiRestart(): Observable<CommonInfo> {
        return mDeviceAction.deviceWiFiRestart();
    }

    /**
     * The password string goes to the delegate as given, with no length or content check at this
     * level.
     */
    override fun deviceSetPwd(str: String): Observable<CommonInfo> {
        return mDeviceAction.deviceSetPwd(str)
    }

    override fun getLiveUrl(): Observable<PreviewVideoUrlInfo> {
       return mDeviceAction.getLiveUrl()
    }

    /**
     * A full device restart is a settings-delegate call, while deviceWiFiRestart above goes
     * through mDeviceAction.
     */
    override fun deviceRestart(): Observable<CommonInfo> {
       return mDeviceSetting.deviceRestart()
    }

    override fun setBitrateAdjust(isIncrease: Boolean): Observable<CommonInfo> {
        return mDeviceAction.setBitrateAdjust(isIncrease)
    }

    /**
     * Heartbeats go out through the socket delegate rather than as a command through mDeviceAction.
     */
    override fun timerHeartBeatData(): Observable<CommonInfo> {
        return mSocketImpl.sendHeartBeatToSocket()
    }

    /**
     * Generic command path: cmd, par and str reach the delegate unchanged and in that order, so
     * callers must already format them for the device.
     */
    override fun deviceSetting(cmd: String, par: String, str: String): Observable<CommonInfo> {
        return mDeviceAction.deviceSetting(cmd,par,str)
    }

    /**
     * Not an override, so callers holding only a BaseDeviceManager reference cannot reach it.
     */
    fun getSoundEnable(): Observable<String> {
        return mDeviceSetting.getSoundEnable()
    }

    /**
     * The delegate method is named supportCmdList. Only the name differs, and the result is
     * returned as is.
     */
    override fun getSupportCmdList(): Observable<String> {
        return mDeviceAction.supportCmdList()
    }

    override fun getMenuList(): Observable<MenuModuleList> {
        return mDeviceSetting.getMenuList();
    }

    override fun setSystemLanguage(): Observable<CommonInfo> {
        return mDeviceSetting.setSystemLanguage();
    }

    /**
     * cmd selects which list the settings delegate builds. The result is an ArrayList, unlike the
     * MutableList from getDeviceSettingList.
     */
    fun getCommonSettingList(cmd: String): Observable<ArrayList<SettingInfo>> {
        return mDeviceSetting.getCommonSettingList(cmd);
    }

    /**
     * Synchronous, nullable counterpart of getSdInfo. Both are served by mDeviceAction.
     */
    override fun getSdCardInfo(): SdCardInfo? {
        return mDeviceAction.getSdCardInfo()
    }

    override fun getDeviceInfo(ignoreCache: Boolean): Observable<DeviceInfo> {
        return mDeviceAction.deviceInfo(ignoreCache)
    }

    override fun setDeviceSSID(ssid: String): Observable<CommonInfo> {
        return mDeviceSetting.setDeviceSSID(ssid);
    }

    /**
     * Two getFileList overloads share the file delegate: this one selects the list by an Int mode,
     * the other by a FolderInfo.
     */
    override fun getFileList(ignoreCache: Boolean, mode: Int): Observable<MutableList<DeviceFileInfo>> {
        return mFileInfo.getFileList(ignoreCache, mode)
    }

    /**
     * The cached firmware version comes from mDeviceSetting, but getFWVersion(ignoreCache) reads
     * from mDeviceAction, so the two paths are served by different delegates.
     */
    override fun getFWVersionByCache(): Observable<FWVersionInfo> {
        return mDeviceSetting.getFWVersionByCache()
    }

    override fun getFileList(ignoreCache: Boolean, folderInfo: FolderInfo): Observable<MutableList<DeviceFileInfo>> {
        return mFileInfo.getFileList(ignoreCache, folderInfo)
    }

    /**
     * Returns nothing. The flag only goes to the settings delegate.
     */
    override fun ignoreVPN(igonore: Boolean) {
        mDeviceSetting.ignoreVPN(igonore)
    }

    override fun getPlateNumber(): Observable<CommonInfo> {
        return mDeviceSetting.getPlateNumber()
    }

    override fun getMediaList(fileInfo: DeviceFileInfo): Observable<PreviewMediaInfo> {
        return mFileInfo.getMediaList(fileInfo)
    }

    override fun getParkingFile(): Observable<Int> {
        return mFileInfo.getParkingFile()
    }

    override fun deviceKeepAlive(interval: Int): Observable<CommonInfo> {
        return mDeviceSetting.deviceKeepAlive(interval)
    }

    override fun getDeviceSettingList(info: MutableMap<String, String>): Observable<MutableList<DeviceSettingItemInfo>> {
        return mDeviceSetting.getDeviceSettingList(info);
    }

    /**
     * Error handling is split: saveError and clearException go to mDeviceAction, while reportError
     * goes to mDeviceSetting.
     */
    override fun reportError() {
        mDeviceSetting.reportError()
    }

    override fun changeUploadOTA(status: Int): Observable<Int> {
        return mDeviceSetting.changeUploadOTA(status)
    }

    /**
     * Forwarded to preloadFile with the page index unchanged. No bounds check on indexFile happens
     * here.
     */
    override fun preloadFileListByPage(indexFile: Int): Observable<Long> {
        return mFileInfo.preloadFile(indexFile)
    }

    override fun getSdInfo(): Observable<SdCardInfo> {
        return mDeviceAction.getSdInfo()
    }

    /**
     * Both boundary items reach the delegate in the same top-then-bottom order they arrive in.
     */
    override fun getThumbnailPath(topIndexFileInfo: DeviceFileInfo, bottomIndexFileInfo: DeviceFileInfo): Observable<MutableList<DeviceFileInfo>> {
        return mFileInfo.getThumbnailPath(topIndexFileInfo, bottomIndexFileInfo)
    }

    override fun syncFile(): Observable<DeviceFileInfo> {
        return mFileInfo.syncFile()
    }

    override fun getFileCount(): Observable<Long> {
        return mFileInfo.getFileCount()
    }

    /**
     * enableMove is passed through. This call, clearList and refreshList all act on the same
     * file-delegate instance.
     */
    override fun initFileList(enableMove: Boolean): Observable<Long> {
        return mFileInfo.initFileList(enableMove)
    }

    override fun getSelectedCount(): Observable<Int> {
        return mFileInfo.getSelectedCount()
    }

    override fun refreshFileState(data: DeviceFileInfo): Observable<DeviceFileInfo> {
        return mFileInfo.refreshFileState(data)
    }

    override fun refreshFileInfo(info: DeviceFileInfo): Observable<DeviceFileInfo> {
        return mFileInfo.refreshFileInfo(info)
    }

    override fun refreshList(): Observable<MutableList<DeviceFileInfo>> {
        return mFileInfo.refreshList()
    }


    /**
     * Switching disks is a command on mDeviceAction, whereas moveOrCopyFile and stopFile, which
     * also take a DiskInfo, go to mFileInfo.
     */
    override fun changeDisk(disk: Int): Observable<DiskInfo> {
        return mDeviceAction.changeDisk(disk);
    }

    override fun enableFileSelector(selectMode: Boolean): Observable<Boolean> {
        return mFileInfo.enableFileSelector(selectMode)
    }

    override fun setFileUseState(state: Int): Observable<Boolean> {
        return mFileInfo.setFileUseState(state)
    }

    override fun setFileLockDef() {
       mFileInfo.setFileLockDef();
    }

    /**
     * Both arguments go to the file delegate. The manager itself keeps no view state to restore.
     */
    override fun onViewStateRestored(changeMode: Boolean, folderInfo: FolderInfo) {
        mFileInfo.onViewStateRestored(changeMode,folderInfo)
    }

    override fun deleteMultiInternalFile(): Observable<MutableList<DeviceFileInfo>> {
        return mFileInfo.deleteMultiInternalFile()
    }

    /**
     * isCancel is forwarded unchanged. cancelDeleteFile near the end is a separate call on the
     * same delegate.
     */
    override fun deleteFile(isCancel: Boolean): Observable<DeviceFileInfo> {
        return mFileInfo.deleteFile(isCancel)
    }

    override fun moveOrCopyFile(diskInfo: DiskInfo, mode: Int): Observable<DiskInfo> {
        return mFileInfo.moveOrCopyFile(diskInfo, mode);
    }

    override fun stopFile(diskInfo: DiskInfo): Observable<CommonInfo> {
        return mFileInfo.stopFile(diskInfo)
    }

    /**
     * info may be null. The nullable value is passed on unchanged, and the delegate decides how to
     * treat it.
     */
    override fun refreshDownloadState(info: DeviceFileInfo?): Observable<DeviceFileInfo> {
        return mFileInfo.refreshDownloadState(info)
    }

    /**
     * Incoming socket messages come from the same delegate that onSocketStart connects and
     * onSocketStop marks as disconnected.
     */
    override fun onSocketMessage(): Observable<CommonInfo> {
        return mSocketImpl.receiveMsg()
    }

    override fun getFWVersion(ignoreCache: Boolean): Observable<FWVersionInfo> {
        return mDeviceAction.getFWVersion(ignoreCache)
    }

    /**
     * A separate delete path for local files. No Android version check is made at this level
     * before forwarding.
     */
    override fun delLocalFileAndroidQ(): Observable<DeviceFileInfo> {
        return mFileInfo.delLocalFileAndroidQ()
    }

    override fun getDeviceSettingInfo(): Observable<MutableMap<String, String>> {
        return mDeviceAction.getDeviceSettingInfo()
    }

    override fun deleteLockedFile(isCancel: Boolean): Observable<DeviceFileInfo> {
        return mFileInfo.deleteLockedFile(isCancel)
    }

    override fun clearException() {
        mDeviceAction.clearException();
    }

    override fun getRemotePhotoFileList(): Observable<Long> {
        return mFileInfo.getRemotePhotoFileList();
    }

    override fun setItemSelectState(data: DeviceFileInfo, info: DeviceFileInfo?): Observable<DeviceFileInfo> {
        return mFileInfo.setItemSelectState(data, info)
    }

    override fun disconnectWiFi(): Observable<CommonInfo> {
        return mDeviceSetting.disconnectWiFi()
    }

    override fun deleteMultiFile(isCancel: Boolean): Observable<MutableList<DeviceFileInfo>> {
        return mFileInfo.deleteMultiFile(isCancel)
    }

    override fun checkAppState(): Observable<Unit> {
        return mDeviceSetting.checkAppState()
    }

    override fun clearList() {
        mFileInfo.clearList()
    }

    override fun addDownloadTask(info: DeviceFileInfo): Observable<Int> {
        return mFileInfo.addDownloadTask(info)
    }

    override fun saveError(e: Throwable?) {
        mDeviceAction.saveError(e)
    }

    /**
     * This goes through the command delegate mDeviceAction, not the socket delegate used by
     * onSocketStart.
     */
    fun startConnect(): Observable<CommonInfo> {
        return mDeviceAction.startConnect()
    }

    /**
     * Not an override. The string reaches the settings delegate exactly as given.
     */
    fun setHearDecode(hardDecode: String) {
        mDeviceSetting.setHearDecode(hardDecode);
    }

    override fun getRecTime(): Observable<Int> {
        return mDeviceAction.getRecTime()
    }


    override fun saveCropFileInfo(path: String): Observable<String> {
        return mFileInfo.saveCropFileInfo(path)
    }

    override fun formatSd(par: String): Observable<CommonInfo> {
        return mDeviceAction.formatSd(par)
    }

    /**
     * Pairs with startConnect. Both go through mDeviceAction, and neither changes the socket
     * delegate's connect status.
     */
    fun stopConnect(): Observable<CommonInfo> {
        return mDeviceAction.stopConnect();
    }

    override fun saveToAlbum(fileInfo: DeviceFileInfo): Observable<DeviceFileInfo> {
        return mFileInfo.saveToAlbum(fileInfo)
    }

    override fun getCacheFileListByPage(mode: Int, indexFile: Int): Observable<MutableList<DeviceFileInfo>> {
        return mFileInfo.getCacheFileListByPage(mode, indexFile)
    }

    /**
     * The Handler is passed to the settings delegate unchanged, so any messages the delegate posts
     * to it run on that Handler's Looper thread.
     */
    override fun uploadFile(file: File, handler: Handler): Observable<Boolean> {
        return mDeviceSetting.uploadFile(file, handler)
    }

    override fun stopLivePreview(): Observable<CommonInfo> {
        return mDeviceAction.stopLivePreview()
    }

    override fun setSelectAllState(isSelected: Boolean): Observable<Boolean> {
        return mFileInfo.setSelectAllState(isSelected)
    }

    override fun isSelectedAll(): Observable<Boolean> {
        return mFileInfo.isSelectedAll()
    }

    override fun notifyFileState(path: String, type: Int): Observable<DeviceFileInfo> {
        return mFileInfo.notifyFileState(path,type)
    }

    override fun syncDate(ignoreCache: Boolean): Observable<CommonInfo> {
        return mDeviceAction.syncDate(ignoreCache)
    }

    /**
     * A synchronous Boolean from the file delegate, unlike setLockStatus, which returns an
     * Observable.
     */
    override fun fileIsLock(): Boolean {
        return mFileInfo.fileIsLock()
    }

    override fun changePip(): Observable<CommonInfo> {
        return mDeviceAction.changePip()
    }

    override fun getSdCardStatus(): Observable<CommonInfo> {
        return mDeviceAction.getSdCardStatus()
    }

    override fun addFileToTask(fileInfo: DeviceFileInfo): Observable<DeviceFileInfo> {
        return mFileInfo.addFileToTask(fileInfo)
    }

    override fun resetFactory(par: String): Observable<CommonInfo> {
        return mDeviceAction.resetFactory(par)
    }

    override fun onSocketStart(): Observable<Boolean> {
        return mSocketImpl.startConnectSocket()
    }


    /**
     * Stopping only calls setConnectStatus(false). Unlike onSocketStart, it returns nothing, so
     * there is no result to wait on.
     */
    override fun onSocketStop() {
        mSocketImpl.setConnectStatus(false)
    }

    override fun setLockStatus(fileInfo: DeviceFileInfo): Observable<CommonInfo> {
        return mFileInfo.setLockStatus(fileInfo)
    }

    /**
     * The RecordState value goes to the command delegate unchanged.
     */
    override fun setRecordState(state: RecordState): Observable<CommonInfo> {
        return mDeviceAction.setRecordState(state);
    }

    override fun cancelDeleteFile(): Observable<Boolean> {
        return mFileInfo.cancelDeleteFile()
    }
}
