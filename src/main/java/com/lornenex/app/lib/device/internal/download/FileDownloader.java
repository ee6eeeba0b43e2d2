package com.lornenex.app.lib.device.internal.download;

import com.liulishuo.okdownload.DownloadListener;

import io.reactivex.rxjava3.core.Observable;

import org.jetbrains.annotations.NotNull;

import com.liulishuo.okdownload.DownloadTask;

public interface FileDownloader {

    /**
     * Gives an overall count, whereas getDownloadTaskSize reports on a single given task.
     */
    @NotNull
    Observable<Integer> getDownloadCount();

    @NotNull
    Observable<Integer> getDownloadTaskSize(@NotNull DownloadTask downloadTask);

    @NotNull
    Observable<Integer> onStartDownload(@NotNull DownloadListener downloadListener);

    @NotNull
    Observable<Boolean> onStopDownload();
}
