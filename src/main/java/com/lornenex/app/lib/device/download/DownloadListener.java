/*
 * Callbacks passed to DownloadController.startDownload: per-file progress, the maximum,
 * completion, and errors whose file may be null.
 */
package com.lornenex.app.lib.device.download;

import android.os.RemoteException;

import com.lornenex.app.lib.device.bean.FileInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DownloadListener {

    void onProgress(@Nullable FileInfo fileInfo);

    void onMaxProgress(int maxProgress);

    void onDownloadComplete();

    void onDownloadError(@Nullable FileInfo fileInfo, @NotNull Exception e) throws RemoteException;

}
