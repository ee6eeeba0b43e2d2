/*
 * Declares the device operations as RxJava Observables, plus a few synchronous calls for cached
 * state, flags and error bookkeeping. Results arrive through subscription, and each stream's type
 * parameter fixes what it emits; CommonInfo is shared by many device command calls. Two default
 * methods pass null for the optional argument of refreshDownloadState and setItemSelectState.
 */
package com.lornenex.app.lib.device;

import android.os.Handler;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.lornenex.app.lib.device.module.CmdMode;
import com.lornenex.app.lib.device.module.CommonInfo;
import com.lornenex.app.lib.device.module.DeviceConnectInfo;
import com.lornenex.app.lib.device.module.DeviceFileInfo;
import com.lornenex.app.lib.device.module.DeviceInfo;
import com.lornenex.app.lib.device.module.DeviceSettingItemInfo;
import com.lornenex.app.lib.device.module.DeviceVersionInfo;
import com.lornenex.app.lib.device.module.DiskInfo;
import com.lornenex.app.lib.device.module.FWVersionInfo;
import com.lornenex.app.lib.device.module.FolderInfo;
import com.lornenex.app.lib.device.module.MenuModuleList;
import com.lornenex.app.lib.device.module.PreviewMediaInfo;
import com.lornenex.app.lib.device.module.PreviewVideoUrlInfo;
import com.lornenex.app.lib.device.module.RecordState;
import com.lornenex.app.lib.device.module.SdCardInfo;
import com.lornenex.app.lib.device.module.WiFiMenuInfo;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

/**
 * What the screens and presenters call on the connected device: commands, settings, files,
 * downloads and OTA. DeviceManagerImpl implements it by forwarding to the detected manager.
 */
public interface BaseDeviceBridge {

    /**
     * addDownloadTask and addFileToTask both take a DeviceFileInfo but emit different types: an
     * Integer and a DeviceFileInfo respectively.
     */
    Observable<Integer> addDownloadTask(DeviceFileInfo info);

    Observable<DeviceFileInfo> addFileToTask(DeviceFileInfo fileInfo);

    /**
     * appAuth emits a String, while deviceAuth emits an Integer.
     */
    Observable<String> appAuth();

    Observable<Boolean> cancelDeleteFile();

    Observable<DiskInfo> changeDisk(int diskIndex);

    Observable<CommonInfo> changeMode(CmdMode mode);

    Observable<CommonInfo> changePip();

    Observable<Integer> changeUploadOTA(int value);

    /**
     * Emits kotlin.Unit, which carries no value, so only the stream's emission, completion or
     * error tells the caller anything.
     */
    Observable<Unit> checkAppState();

    Observable<Boolean> checkNetwork();

    Observable<Boolean> checkNetworkAvailable();

    /**
     * Synchronous: no subscription is needed, unlike the Observable members.
     */
    void clearException();

    void clearList();

    Observable<DeviceFileInfo> delLocalFileAndroidQ();

    /**
     * deleteFile, deleteLockedFile and deleteMultiFile each take a boolean flag; the multi form
     * emits a list of DeviceFileInfo.
     */
    Observable<DeviceFileInfo> deleteFile(boolean flag);

    Observable<DeviceFileInfo> deleteLockedFile(boolean flag);

    Observable<List<DeviceFileInfo>> deleteMultiFile(boolean flag);

    Observable<List<DeviceFileInfo>> deleteMultiInternalFile();

    Observable<Integer> deviceAuth();

    Observable<CommonInfo> deviceKeepAlive(int value);

    Observable<String> deviceOTAFileDelete(String fileName);

    Observable<CommonInfo> deviceRestart();

    Observable<CommonInfo> deviceSetPwd(String str);

    Observable<CommonInfo> deviceSetting(String cmd, String par, String str);

    Observable<CommonInfo> deviceTakePicture();

    /**
     * Takes the same three values as lastDeviceVerify.
     */
    Observable<Boolean> deviceVerify(DeviceInfo deviceInfo, FWVersionInfo versionInfo, DeviceConnectInfo wifiInfo);

    Observable<CommonInfo> deviceWiFiRestart();

    Observable<CommonInfo> disconnectWiFi();

    Observable<Boolean> enableFileSelector(boolean enable);

    boolean fileIsLock();

    Observable<CommonInfo> formatSd(String par);

    /**
     * Takes a folder id and a page number; preloadFileListByPage takes only the folder id and
     * emits a Long.
     */
    Observable<List<DeviceFileInfo>> getCacheFileListByPage(int folderId, int page);

    Observable<CommonInfo> getCameraNum();

    /**
     * The flag is named isReonnect as declared, and getFWVersion takes a flag of the same name.
     */
    Observable<DeviceInfo> getDeviceInfo(boolean isReonnect);

    Observable<List<DeviceInfo>> getDeviceList();

    /**
     * The emitted Map<String, String> is the type getDeviceSettingList takes, so one's result can
     * be passed to the other.
     */
    Observable<Map<String, String>> getDeviceSettingInfo();

    Observable<List<DeviceSettingItemInfo>> getDeviceSettingList(Map<String, String> info);

    Observable<Boolean> getDeviceSupportByCmd(String cmd);

    Observable<DeviceConnectInfo> getDeviceWiFiInfo(boolean isConnect);

    /**
     * Nullable and synchronous, so callers must handle a missing value; getFWVersionByCache
     * returns an Observable instead.
     */
    @Nullable
    DeviceConnectInfo getDeviceWiFiInfoByCache();

    Observable<Integer> finishDownload(DownloadTask task);

    Observable<FWVersionInfo> getFWVersion(boolean isReonnect);

    Observable<FWVersionInfo> getFWVersionByCache();

    Observable<Long> getFileCount();

    /**
     * Two overloads: this one pages by number, and the next selects by FolderInfo.
     */
    Observable<List<DeviceFileInfo>> getFileList(boolean needFolder, int page);

    Observable<List<DeviceFileInfo>> getFileList(boolean needFolder, FolderInfo folderInfo);

    Observable<PreviewVideoUrlInfo> getLiveUrl();

    Observable<DeviceVersionInfo> getLocalVersionInfo();

    Observable<PreviewMediaInfo> getMediaList(DeviceFileInfo fileInfo);

    Observable<MenuModuleList> getMenuList();

    Observable<Integer> getParkingFile();

    Observable<CommonInfo> getPlateNumber();

    Observable<Integer> getRecTime();

    Observable<Long> getRemotePhotoFileList();

    Observable<DeviceVersionInfo> getRemoteVersionInfo();

    /**
     * Nullable and read without subscribing; getSdInfo delivers SdCardInfo through an Observable.
     */
    @Nullable
    SdCardInfo getSdCardInfo();

    Observable<CommonInfo> getSdCardStatus();

    Observable<SdCardInfo> getSdInfo();

    Observable<Integer> getSelectedCount();

    Observable<WiFiMenuInfo> getSettingInfoList();

    Observable<String> getSupportCmdList();

    Observable<List<DeviceFileInfo>> getThumbnailPath(DeviceFileInfo topIndexFileInfo, DeviceFileInfo bottomIndexFileInfo);

    void ignoreVPN(boolean ignore);

    Observable<Long> initFileList(boolean needFolder);

    boolean isRunning();

    Observable<Boolean> isSelectedAll();

    Observable<Boolean> isSupportLock();

    Observable<Boolean> lastDeviceVerify(DeviceInfo deviceInfo, FWVersionInfo versionInfo, DeviceConnectInfo wifiInfo);

    /**
     * Takes a DiskInfo and an int mode and emits a DiskInfo, the same type changeDisk emits.
     */
    Observable<DiskInfo> moveOrCopyFile(DiskInfo diskInfo, int mode);

    Observable<DeviceFileInfo> notifyFileState(String path, int state);

    Observable<String> onDeviceLastConnect();

    Observable<CommonInfo> onSocketMessage();

    /**
     * onSocketStart returns an Observable of Boolean, while onSocketStop is a plain void call.
     */
    Observable<Boolean> onSocketStart();

    void onSocketStop();

    Observable<Integer> onStartDownload(DownloadListener listener);

    Observable<Integer> onStartDownloadOTA();

    Observable<Integer> onStartDownloadOTAbyDevice();

    Observable<Boolean> onStopDownload();

    void onViewStateRestored(boolean keepCloseHttp, FolderInfo folderInfo);

    Observable<String> otaFileVerify();

    Observable<Long> preloadFileListByPage(int folderId);

    /**
     * info may be null; the default refreshDownloadState() below passes exactly that.
     */
    Observable<DeviceFileInfo> refreshDownloadState(@Nullable DeviceFileInfo info);

    Observable<DeviceFileInfo> refreshFileInfo(DeviceFileInfo info);

    Observable<DeviceFileInfo> refreshFileState(DeviceFileInfo data);

    Observable<List<DeviceFileInfo>> refreshList();

    Observable<DeviceInfo> removeDevice(String ssid, String mac);

    /**
     * reportError takes nothing and returns nothing; reportErrorData needs a Handler and emits an
     * Integer.
     */
    void reportError();

    Observable<Integer> reportErrorData(Handler handler);

    Observable<CommonInfo> resetFactory(String par);

    Observable<String> saveCropFileInfo(String path);

    /**
     * Accepts a null throwable.
     */
    void saveError(@Nullable Throwable e);

    Observable<DeviceFileInfo> saveToAlbum(DeviceFileInfo fileInfo);

    Observable<CommonInfo> setBitrateAdjust(boolean adjust);

    Observable<CommonInfo> setDeviceSSID(String ssid);

    void setFileLockDef();

    Observable<Boolean> setFileUseState(int state);

    /**
     * choice may be null; the one-argument default below passes null.
     */
    Observable<DeviceFileInfo> setItemSelectState(DeviceFileInfo data, @Nullable DeviceFileInfo choice);

    Observable<CommonInfo> setLockStatus(DeviceFileInfo fileInfo);

    Observable<Long> setRecordButtonEnable();

    Observable<CommonInfo> setRecordState(RecordState state);

    Observable<Boolean> setSelectAllState(boolean state);

    Observable<CommonInfo> setSystemLanguage();

    void setVersionIgnore();

    Observable<CommonInfo> startLivePreview();

    Observable<CommonInfo> stopFile(DiskInfo diskInfo);

    Observable<CommonInfo> stopLivePreview();

    Observable<CommonInfo> syncDate(boolean force);

    Observable<DeviceFileInfo> syncFile();

    Observable<CommonInfo> timerHeartBeatData();

    /**
     * Two overloads: one with an explicit File and one with only the Handler.
     */
    Observable<Boolean> uploadFile(File file, Handler handler);

    Observable<Boolean> uploadFile(Handler handler);

    Observable<Boolean> verifyDeviceOTA();

    Observable<Boolean> verifyVersion(FWVersionInfo versionInfo);

    /**
     * Defaults for the two optional arguments, so implementations need only supply the
     * two-argument forms.
     */
    default Observable<DeviceFileInfo> refreshDownloadState() {
        return refreshDownloadState(null);
    }

    default Observable<DeviceFileInfo> setItemSelectState(DeviceFileInfo data) {
        return setItemSelectState(data, null);
    }
}
