package com.lornenex.app.lib.device.download;

import io.reactivex.rxjava3.core.Observable;

import jb.l_2;

/**
 * Start returns a progress stream; pause and cancel return nothing to observe.
 */
public interface DownloadController {

    @l_2
    Observable<Boolean> onStopDownload();

    @l_2
    Observable<Integer> observeProgress();

    @l_2
    Observable<Integer> startDownload(@l_2 DownloadListener listener);

    void pauseDownload();

    void cancelDownload();

}
