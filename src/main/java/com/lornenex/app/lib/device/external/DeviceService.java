/*
 * Declares operations on DeviceInfo records: save, update, delete by uid, lookups by uid, by uid
 * and name, or by matching a sample record, list queries emitted as whole Lists, and a Boolean
 * stream for whether a command string is supported.
 */
package com.lornenex.app.lib.device.external;

import com.lornenex.app.lib.device.module.DeviceInfo;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 设备信息
 */
public interface DeviceService {
    @NotNull
    Observable<List<DeviceInfo>> observeAllDevices();

    @NotNull
    Observable<DeviceInfo> saveDevice(@NotNull DeviceInfo info);

    @NotNull
    Observable<DeviceInfo> findDeviceByUidAndName(@NotNull String deviceUid, @NotNull String deviceName);

    @NotNull
    DeviceInfo getDeviceInfo();

    @NotNull
    Observable<List<DeviceInfo>> getDeviceList();

    @NotNull
    Observable<List<DeviceInfo>> listDevicesLike(@NotNull DeviceInfo info);

    @NotNull
    Observable<DeviceInfo> findDeviceByUid(@NotNull String uid);

    @NotNull
    Observable<Boolean> getDeviceSupportByCmd(@NotNull String cmd);

    /**
     * Synchronous and nullable, unlike getDeviceInfo, so a caller must handle there being no
     * selected device.
     */
    @Nullable
    DeviceInfo getSelectedDevice();

    @NotNull
    Observable<DeviceInfo> deleteDevice(@NotNull String uid);

    @NotNull
    Observable<DeviceInfo> updateDevice(@NotNull DeviceInfo info);

    /**
     * Synchronous and declared nullable, so a caller must handle a null result.
     */
    @Nullable
    DeviceInfo findDeviceByName(@NotNull String deviceName);

}
