package com.lornenex.app.lib.device.external;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * local 本地文件
 * remote 远程文件
 */
public interface RemoteFileOperator {

    /**
     * Stores the list of commands a device (by ssid) supports; the others check or count one command
     * for an ssid.
     */
    @NotNull
    Observable<String> saveCmdList(@NotNull List<String> cmdList, @NotNull String ssid);

    boolean isCmdSupported(@NotNull String cmd, @NotNull String ssid);

    long countCmd(@NotNull String cmd, @NotNull String ssid);

    @NotNull
    Observable<Boolean> observeCmdSupported(@NotNull String cmd, @NotNull String ssid);
}
