package com.lornenex.app.lib.device.external;

import com.lornenex.app.lib.device.module.DeviceConnectInfo;

import io.reactivex.rxjava3.core.Observable;

import jb.l_2;

/**
 * 设备连接信息
 */
public interface DeviceConnectService {
    /**
     * getConnectInfo and getDefaultConnectInfo return a value at once. Saving, lookup by uid,
     * listing, updating and deletion return streams instead.
     */
    @l_2
    Observable<DeviceConnectInfo> saveConnectInfo(@l_2 DeviceConnectInfo info);

    @l_2
    Observable<DeviceConnectInfo> observeConnectInfo(@l_2 String deviceName);

    @l_2
    DeviceConnectInfo getConnectInfo();

    @l_2
    DeviceConnectInfo getDefaultConnectInfo();

    @l_2
    Observable<DeviceConnectInfo> findConnectInfoByUid(@l_2 String uid);

    @l_2
    Observable<DeviceConnectInfo> deleteConnectInfo(@l_2 String uid);

    @l_2
    Observable<DeviceConnectInfo> listConnectInfos();

    @l_2
    Observable<DeviceConnectInfo> updateConnectInfo(@l_2 DeviceConnectInfo info);
}
