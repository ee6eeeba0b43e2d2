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
     * Filters a local directory by extensions; size and delete address a remote file by name and
     * path.
     */
    @NotNull
    Observable<String> listFileNames(@NotNull List<String> exts, @NotNull String localDir);

    boolean moveFile(@NotNull String sourcePath, @NotNull String targetPath);

    long getFileSize(@NotNull String fileName, @NotNull String remoteFilePath);

    @NotNull
    Observable<Boolean> observeFileDelete(@NotNull String fileName, @NotNull String remoteFilePath);
}
