/*
 * Declares the OTA update workflow. It covers app and device authorization, device verification
 * against firmware version and connection info, firmware version checks, fetching and verifying
 * the firmware file, adding downloads, error reporting, and listing or removing devices. Every
 * method except setVersionIgnore returns an RxJava Observable, so no work runs until a subscriber
 * attaches. setVersionIgnore returns nothing.
 */
package com.lornenex.app.lib.device.internal.ota;

import android.os.Handler;

import com.lornenex.app.lib.device.module.DeviceConnectInfo;
import com.lornenex.app.lib.device.module.DeviceInfo;
import com.lornenex.app.lib.device.module.DeviceVersionInfo;
import com.lornenex.app.lib.device.module.FWVersionInfo;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface OtaUpdater {

    @NotNull
    Observable<String> appAuth();

    @NotNull
    Observable<Integer> deviceAuth();

    @NotNull
    Observable<Boolean> deviceVerify(@NotNull DeviceInfo deviceInfo, @NotNull FWVersionInfo fwVersionInfo, @NotNull DeviceConnectInfo deviceConnectInfo);

    /**
     * Takes the same three non-null arguments as deviceVerify and emits a Boolean in the same way.
     */
    @NotNull
    Observable<Boolean> lastDeviceVerify(@NotNull DeviceInfo deviceInfo, @NotNull FWVersionInfo fwVersionInfo, @NotNull DeviceConnectInfo deviceConnectInfo);

    @NotNull
    Observable<String> getLastSsid();

    void setVersionIgnore();

    @NotNull
    Observable<List<DeviceInfo>> getDeviceList();

    @NotNull
    Observable<Boolean> checkFirmwareVersion(@NotNull FWVersionInfo fwVersionInfo);

    @NotNull
    Observable<Boolean> verifyDeviceOTA();

    @NotNull
    Observable<File> getFirmwareFile();

    @NotNull
    Observable<String> verifyOtaFile();

    /**
     * The refresh flag is the only input, and the result arrives as a DeviceVersionInfo.
     */
    @NotNull
    Observable<DeviceVersionInfo> getDeviceVersion(boolean refresh);

    /**
     * The caller supplies an Android Handler, and the call emits Integer values.
     */
    @NotNull
    Observable<Integer> reportErrorData(@NotNull Handler handler);

    @NotNull
    Observable<Integer> addDeviceOtaDownload();

    @NotNull
    Observable<Integer> addOtaDownload();

    /**
     * Both ssid and mac are required and non-null.
     */
    @NotNull
    Observable<DeviceInfo> removeDevice(@NotNull String ssid, @NotNull String mac);
}
