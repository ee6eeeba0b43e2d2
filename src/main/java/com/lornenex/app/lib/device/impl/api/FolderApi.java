/*
 * Declares folder lookup and setup. getFolderList, getFolderById, resolveFolder and
 * getFolderResConfig answer synchronously, while child-folder listing and initFolderList return
 * deferred Observables. initFolderResConfig takes, and getFolderResConfig returns, a
 * FolderResConfig.
 */
package com.lornenex.app.lib.device.impl.api;

import com.lornenex.app.lib.device.bean.FolderInfo;
import com.lornenex.app.lib.device.bean.FolderResConfig;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;

public interface FolderApi {

    @NotNull
    List<FolderInfo> getFolderList();

    @NotNull
    Observable<List<FolderInfo>> getChildFolderListById(long folderId);

    @NotNull
    FolderInfo getFolderById(long folderId);

    @NotNull
    FolderInfo resolveFolder(@NotNull FolderInfo folderInfo);

    void initFolderResConfig(@NotNull FolderResConfig folderResConfig);

    @NotNull
    Observable<Unit> initFolderList();

    @NotNull
    FolderResConfig getFolderResConfig();
}
