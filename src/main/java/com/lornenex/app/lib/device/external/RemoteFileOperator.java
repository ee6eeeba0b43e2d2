package com.lornenex.app.lib.device.external;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import jb.l_2;

/**
 * local 本地文件
 * remote 远程文件
 */
public interface RemoteFileOperator {

    /**
     * Filters a local directory by extensions; size and delete address a remote file by name and
     * path.
     */
    @l_2
    Observable<String> listFileNames(@l_2 List<String> exts, @l_2 String localDir);

    boolean moveFile(@l_2 String sourcePath, @l_2 String targetPath);

    long getFileSize(@l_2 String fileName, @l_2 String remoteFilePath);

    @l_2
    Observable<Boolean> observeFileDelete(@l_2 String fileName, @l_2 String remoteFilePath);
}
