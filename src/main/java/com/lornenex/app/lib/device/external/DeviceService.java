package com.lornenex.app.lib.device.external;

import com.lornenex.app.lib.device.module.DeviceInfo;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import jb.l_2;
import jb.m_2;

/**
 * 设备信息
 */
public interface DeviceService {
    /**
     * getDeviceInfo, getSelectedDevice and findDeviceByName return a value at once. All other
     * lookups and changes return streams. Devices can be found by uid, by uid and name, by name,
     * or by likeness to a given DeviceInfo.
     */
    @l_2
    Observable<List<DeviceInfo>> observeAllDevices();

    @l_2
    Observable<DeviceInfo> saveDevice(@l_2 DeviceInfo info);

    @l_2
    Observable<DeviceInfo> findDeviceByUidAndName(@l_2 String deviceUid, @l_2 String deviceName);

    @l_2
    DeviceInfo getDeviceInfo();

    @l_2
    Observable<List<DeviceInfo>> getDeviceList();

    @l_2
    Observable<List<DeviceInfo>> listDevicesLike(@l_2 DeviceInfo info);

    @l_2
    Observable<DeviceInfo> findDeviceByUid(@l_2 String uid);

    @l_2
    Observable<Boolean> getDeviceSupportByCmd(@l_2 String cmd);

    @m_2
    DeviceInfo getSelectedDevice();

    @l_2
    Observable<DeviceInfo> deleteDevice(@l_2 String uid);

    @l_2
    Observable<DeviceInfo> updateDevice(@l_2 DeviceInfo info);

    @m_2
    DeviceInfo findDeviceByName(@l_2 String deviceName);

}
