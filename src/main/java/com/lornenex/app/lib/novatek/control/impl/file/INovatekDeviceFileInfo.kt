package com.lornenex.app.lib.novatek.control.impl.file

import com.lornenex.app.lib.device.internal.DeviceFileManager
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.DiskInfo
import io.reactivex.rxjava3.core.Observable

/**
 * The device file list plus the calls only this device family answers: file count, parking files,
 * locking, and moving or copying between its two cards.
 */
interface INovatekDeviceFileInfo : DeviceFileManager {

    fun getFileCount(): Observable<Long>

    fun getParkingFile(): Observable<Int>

    fun setLockStatus(fileInfo: DeviceFileInfo): Observable<CommonInfo>

    fun moveOrCopyFile(diskInfo: DiskInfo, useType: Int): Observable<DiskInfo>

    fun notifyFileState(path: String, type: Int): Observable<DeviceFileInfo>

    fun stopFile(diskInfo: DiskInfo): Observable<CommonInfo>
}
