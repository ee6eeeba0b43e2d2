/*
 * Declares storage and lookup of FWVersionInfo records by version string or file name, through
 * Observable calls and two synchronous lookups.
 */
package com.lornenex.app.lib.device.external;

import com.lornenex.app.lib.device.module.FWVersionInfo;

import io.reactivex.rxjava3.core.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 固件版本信息
 */
public interface FirmwareVersionService {
    @NotNull
    Observable<FWVersionInfo> saveFirmwareVersion(@NotNull FWVersionInfo info);

    @NotNull
    Observable<FWVersionInfo> queryFirmwareVersion(@NotNull String version);

    /**
     * Synchronous and may return null, whereas getFirmwareVersion is declared non-null.
     */
    @Nullable
    FWVersionInfo findFirmwareVersion(@NotNull String fileName);

    /**
     * Unlike the other lookups, accepts a null file name.
     */
    @NotNull
    Observable<FWVersionInfo> observeFirmwareVersionByName(@Nullable String fileName);

    @NotNull
    Observable<FWVersionInfo> updateFirmwareVersion(@NotNull FWVersionInfo firmwareVersion);

    @NotNull
    FWVersionInfo getFirmwareVersion();


}
