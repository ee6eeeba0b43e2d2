/*
 * Declares save, update, delete and lookup of DeviceConnectInfo records by uid or device name as
 * Observables, with listConnectInfos emitting single records rather than a List. Two synchronous
 * getters are declared never to return null.
 */
package com.lornenex.app.lib.device.external;

import com.lornenex.app.lib.device.module.DeviceConnectInfo;

import io.reactivex.rxjava3.core.Observable;

import org.jetbrains.annotations.NotNull;

/**
 * 设备连接信息
 */
public interface DeviceConnectService {
    @NotNull
    Observable<DeviceConnectInfo> saveConnectInfo(@NotNull DeviceConnectInfo info);

    @NotNull
    Observable<DeviceConnectInfo> observeConnectInfo(@NotNull String deviceName);

    @NotNull
    DeviceConnectInfo getConnectInfo();

    @NotNull
    DeviceConnectInfo getDefaultConnectInfo();

    @NotNull
    Observable<DeviceConnectInfo> findConnectInfoByUid(@NotNull String uid);

    @NotNull
    Observable<DeviceConnectInfo> deleteConnectInfo(@NotNull String uid);

    @NotNull
    Observable<DeviceConnectInfo> listConnectInfos();

    @NotNull
    Observable<DeviceConnectInfo> updateConnectInfo(@NotNull DeviceConnectInfo info);
}
