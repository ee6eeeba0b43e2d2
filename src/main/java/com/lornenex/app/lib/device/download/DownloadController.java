package com.lornenex.app.lib.device.download;

import io.reactivex.rxjava3.core.Observable;

import org.jetbrains.annotations.NotNull;

/**
 * Start returns a progress stream; pause and resume return nothing to observe.
 */
public interface DownloadController {

    @NotNull
    Observable<Boolean> onStopDownload();

    @NotNull
    Observable<Integer> countPending();

    @NotNull
    Observable<Integer> startDownload(@NotNull DownloadListener listener);

    void resumeDownload();

    void pauseDownload();

}
