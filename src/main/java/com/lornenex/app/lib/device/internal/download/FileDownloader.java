/*
 * Declares download control over OkDownload types: starting with a DownloadListener, stopping,
 * finishing a given DownloadTask and reading a use-net value. Each method returns an RxJava
 * Observable that the caller subscribes to.
 */
package com.lornenex.app.lib.device.internal.download;

import com.liulishuo.okdownload.DownloadListener;

import io.reactivex.rxjava3.core.Observable;

import org.jetbrains.annotations.NotNull;

import com.liulishuo.okdownload.DownloadTask;

public interface FileDownloader {

    /**
     * Emits the stored useNet flag, whereas finishDownload finishes a single given task.
     */
    @NotNull
    Observable<Integer> getUseNet();

    @NotNull
    Observable<Integer> finishDownload(@NotNull DownloadTask downloadTask);

    @NotNull
    Observable<Integer> onStartDownload(@NotNull DownloadListener downloadListener);

    @NotNull
    Observable<Boolean> onStopDownload();
}
