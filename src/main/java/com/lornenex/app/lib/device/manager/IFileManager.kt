/*
 * Declares the device file manager contract: loading device file lists whole, by folder or page by
 * page from a cache, selecting items, lock and privacy state, upload and OkDownload-based
 * download, copy, move and delete, saving to the album, device verification and OTA. Most methods
 * return an RxJava Observable, so results and errors come through the stream the caller subscribes
 * to. onViewStateRestored, clearList, setFileLockDef, fileIsLock and setVersionIgnore return
 * directly instead.
 */
package com.lornenex.app.lib.device.manager

import android.os.Handler
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceConnectInfo
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.DeviceInfo
import com.lornenex.app.lib.device.module.DiskInfo
import com.lornenex.app.lib.device.module.FWVersionInfo
import com.lornenex.app.lib.device.module.FolderInfo
import com.lornenex.app.lib.device.module.PreviewMediaInfo
import com.liulishuo.okdownload.DownloadListener
import io.reactivex.rxjava3.core.Observable
import java.io.File
import com.liulishuo.okdownload.DownloadTask

/**
 * @描述 文件管理父类
 */
interface IFileManager {
    //0.加载文件列表
    //从设备加载文件
    fun initFileList(loadAll: Boolean): Observable<Long>

    //从缓存中读取文件
    fun onViewStateRestored(loadAll: Boolean, folder: FolderInfo)


    //获取缓存列表
    fun getCacheFileListByPage(page: Int, pageSize: Int): Observable<MutableList<DeviceFileInfo>>


    //加载每页缓存
    fun preloadFileListByPage(page: Int): Observable<Long>


    //6.列表相关
    //刷新列表
    fun refreshList(): Observable<MutableList<DeviceFileInfo>>

    //清理列表
    fun clearList()

    //获取子目录下文件列表
    fun getFileList(photo: Boolean, folder: FolderInfo): Observable<MutableList<DeviceFileInfo>>

    //获取主目录文件列表
    fun getFileList(loadAll: Boolean, page: Int): Observable<MutableList<DeviceFileInfo>>

    //预览获取文件列表
    fun getMediaList(deviceFile: DeviceFileInfo): Observable<PreviewMediaInfo>


    //获取设备信息
    fun getDeviceInfo(ota: Boolean): Observable<DeviceInfo>


    //=======隐私验证相关=========
    fun setFileLockDef()

    /**
     * Returns a plain Boolean, not an Observable, so its answer is ready on the calling thread
     * when the call returns.
     */
    fun fileIsLock(): Boolean


    //使用状态
    fun setFileUseState(useState: Int): Observable<Boolean>


    //==========拍照，录制==============
    fun stopFile(disk: DiskInfo): Observable<CommonInfo>

    //==========停车录制==============
    fun getParkingFile(): Observable<Int>

    //==========设置加锁状态==============
    fun setLockStatus(deviceFile: DeviceFileInfo): Observable<CommonInfo>


    //8.文件操作接口
    //获取远程照片缓存列表
    fun getRemotePhotoFileList(): Observable<Long>

    //添加文件到任务
    fun addFileToTask(info: DeviceFileInfo): Observable<DeviceFileInfo>

    //==========刷新文件信息===================
    fun refreshFileState(info: DeviceFileInfo): Observable<DeviceFileInfo>

    //刷新此文件信息
    fun refreshFileInfo(info: DeviceFileInfo): Observable<DeviceFileInfo>

    //===========同步文件================
    fun syncFile(): Observable<DeviceFileInfo>

    //=====上传文件==========
    fun uploadFile(handler: Handler): Observable<Boolean>

    /**
     * Overload that names the File to send. The Handler-only uploadFile above takes no file, so
     * what it sends comes from the implementation's own state.
     */
    fun uploadFile(file: File, handler: Handler): Observable<Boolean>

    //=====下载===========
    //添加下载列表
    fun addDownloadTask(deviceFile: DeviceFileInfo): Observable<Int>

    //上报获取下载状态
    fun refreshDownloadState(deviceFile: DeviceFileInfo? = null): Observable<DeviceFileInfo>

    /**
     * Takes an OkDownload DownloadTask, the object OkDownload passes to DownloadListener
     * callbacks, so it fits the listener given to onStartDownload.
     */
    fun finishDownload(task: DownloadTask): Observable<Int>

    //下载
    fun onStartDownload(listener: DownloadListener): Observable<Int>

    /**
     * Takes no task or listener, unlike onStartDownload, and reports through a Boolean.
     */
    fun onStopDownload(): Observable<Boolean>

    //===========更改文件状态================
    fun notifyFileState(path: String, state: Int): Observable<DeviceFileInfo>


    //设备文件单选状态
    fun setItemSelectState(deviceFile: DeviceFileInfo, oldFileInfo: DeviceFileInfo? = null): Observable<DeviceFileInfo>

    //设备文件列表全选
    fun setSelectAllState(select: Boolean): Observable<Boolean>

    //查询是否是全选状态
    fun isSelectedAll(): Observable<Boolean>

    //获取选择个数
    fun getSelectedCount(): Observable<Int>

    //设置文件选择器
    fun enableFileSelector(enable: Boolean): Observable<Boolean>


    //是否支持加锁
    fun isSupportLock(): Observable<Boolean>


    //获取缩略图路径
    fun getThumbnailPath(deviceFile: DeviceFileInfo, oldDeviceFile: DeviceFileInfo): Observable<MutableList<DeviceFileInfo>>

    //获取设备文件数量
    fun getFileCount(): Observable<Long>

    //复制或转移文件
    fun moveOrCopyFile(disk: DiskInfo, copy_move: Int): Observable<DiskInfo>

    //删除文件列表
    fun deleteMultiFile(device: Boolean): Observable<MutableList<DeviceFileInfo>>

    //删除文件
    fun deleteFile(device: Boolean): Observable<DeviceFileInfo>


    /**
     * Takes no arguments and gives no result, so it can only act on state the implementation
     * already holds.
     */
    fun setVersionIgnore()

    //删除安卓设备本地媒体库文件
    fun delLocalFileAndroidQ(): Observable<DeviceFileInfo>


    //校验设备
    fun deviceVerify(
        deviceInfo: DeviceInfo,
        fwVersion: FWVersionInfo,
        connectInfo: DeviceConnectInfo
    ): Observable<Boolean>

    //校验上次连接的设备
    fun lastDeviceVerify(
        deviceInfo: DeviceInfo,
        fwVersion: FWVersionInfo,
        connectInfo: DeviceConnectInfo
    ): Observable<Boolean>

    //删除紧急
    fun deleteLockedFile(device: Boolean): Observable<DeviceFileInfo>

    //批量删除
    fun deleteMultiInternalFile(): Observable<MutableList<DeviceFileInfo>>

    //取消删除
    fun cancelDeleteFile(): Observable<Boolean>

    //保存剪切后的图片
    fun saveCropFileInfo(filePath: String): Observable<String>

    //将图片保存到album目录
    fun saveToAlbum(deviceFile: DeviceFileInfo): Observable<DeviceFileInfo>

    //ota相关
    //设备OTA文件校验
    fun otaFileVerify(): Observable<String>

    //设备OTA升级
    fun verifyDeviceOTA(): Observable<Boolean>

    /**
     * Takes the OTA file path and emits a String, while otaFileVerify above takes nothing.
     */
    fun deviceOTAFileDelete(otaPath:String):Observable<String>

    /**
     * Needs only an FWVersionInfo, where deviceVerify and lastDeviceVerify also take DeviceInfo
     * and DeviceConnectInfo.
     */
    fun verifyVersion(fwVersionInfo: FWVersionInfo): Observable<Boolean>

    /**
     * Takes no listener, unlike onStartDownload, so results come only as the emitted Int values.
     */
    fun onStartDownloadOTA(): Observable<Int>

    /**
     * Has the same signature as onStartDownloadOTA: no arguments and Int results.
     */
    fun onStartDownloadOTAbyDevice(): Observable<Int>
}
