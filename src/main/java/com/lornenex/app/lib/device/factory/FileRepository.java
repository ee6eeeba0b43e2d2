/*
 * Declares the file-repository contract. Every operation except initFolderResConfig is returned as
 * an RxJava Observable, so its work is deferred to the subscriber, while initFolderResConfig takes
 * its config directly and returns nothing. Folder-scoped queries take a non-null FolderInfo, and
 * calls with no result value are typed Observable of kotlin Unit.
 */
package com.lornenex.app.lib.device.factory;

import android.net.Uri;

import com.lornenex.app.lib.device.bean.FileInfo;
import com.lornenex.app.lib.device.bean.FolderInfo;
import com.lornenex.app.lib.device.bean.FolderResConfig;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;

public interface FileRepository {

    @NotNull
    Observable<List<FileInfo>> deleteFile();

    @NotNull
    Observable<List<FileInfo>> deleteInternalFile();

    @NotNull
    Observable<FileInfo> delLocalFileAndroidQ();

    @NotNull
    Observable<List<FileInfo>> getFileList(@NotNull FolderInfo folderInfo);

    void initFolderResConfig(@NotNull FolderResConfig folderResConfig);

    @NotNull
    Observable<List<FolderInfo>> getChildFolderList(@NotNull FolderInfo folderInfo);

    @NotNull
    Observable<Unit> initFileList(@NotNull FolderInfo folderInfo);

    @NotNull
    Observable<List<FileInfo>> getFileListByFolder(@NotNull FolderInfo folderInfo);

    /**
     * Unlike folderInfo, fileInfo is nullable here.
     */
    @NotNull
    Observable<FileInfo> refreshDownloadState(@NotNull FolderInfo folderInfo, @Nullable FileInfo fileInfo);

    @NotNull
    Observable<FileInfo> syncFileToAlbum();

    @NotNull
    Observable<Unit> cancelDelete();

    @NotNull
    Observable<Long> getSelectedFileSize();

    @NotNull
    Observable<FileInfo> createNewFileInfo(@NotNull String fileName);

    /**
     * Both list and type are unconstrained by this signature: list may be null and type is a plain
     * int.
     */
    @NotNull
    Observable<Unit> addFileListToTask(@Nullable List<FileInfo> list, int type);

    @NotNull
    Observable<FileInfo> getLatestUpdateFileInfo();

    /**
     * The uri may be null.
     */
    @NotNull
    Observable<FileInfo> getFileInfoByUri(@Nullable Uri uri);
}
