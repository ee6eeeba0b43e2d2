package com.lornenex.app.lib.device.download;

import io.reactivex.rxjava3.core.Observable;

import org.jetbrains.annotations.NotNull;

/**
 * Start returns a progress stream; pause and cancel return nothing to observe.
 */
public interface DownloadController {

    @NotNull
    Observable<Boolean> onStopDownload();

    @NotNull
    Observable<Integer> observeProgress();

    @NotNull
    Observable<Integer> startDownload(@NotNull DownloadListener listener);

    void pauseDownload();

    void cancelDownload();

}
