package com.lornenex.app.lib.device.external;

import com.lornenex.app.lib.device.module.FWVersionInfo;

import io.reactivex.rxjava3.core.Observable;

import jb.l_2;
import jb.m_2;

/**
 * 固件版本信息
 */
public interface FirmwareVersionService {
    /**
     * queryFirmwareVersion keys on a version string. findFirmwareVersion and
     * observeFirmwareVersionByName key on a file name, the first returning at once.
     */
    @l_2
    Observable<FWVersionInfo> saveFirmwareVersion(@l_2 FWVersionInfo info);

    @l_2
    Observable<FWVersionInfo> queryFirmwareVersion(@l_2 String version);

    @m_2
    FWVersionInfo findFirmwareVersion(@l_2 String fileName);

    @l_2
    Observable<FWVersionInfo> observeFirmwareVersionByName(@m_2 String fileName);

    @l_2
    Observable<FWVersionInfo> updateFirmwareVersion(@l_2 FWVersionInfo firmwareVersion);

    @l_2
    FWVersionInfo getFirmwareVersion();


}
