/*
 * Declares the device file manager contract: listing, paging and refreshing device files, item and
 * select-all selection, single, multiple, internal and locked deletion, download and sync tasks,
 * and media previews. Apart from onViewStateRestored, clearList and setFileLockDef, which return
 * nothing, and fileIsLock, which answers a boolean at once, every method returns an RxJava
 * Observable, so nothing runs until a caller subscribes. The nested DefaultImpls lets callers
 * without default arguments reach deleteFile, deleteLockedFile and refreshDownloadState with the
 * default filled in.
 */
package com.lornenex.app.lib.device.internal;

import com.lornenex.app.lib.device.module.DeviceFileInfo;
import com.lornenex.app.lib.device.module.FolderInfo;
import com.lornenex.app.lib.device.module.PreviewMediaInfo;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DeviceFileManager {

    void onViewStateRestored(boolean state, @NotNull FolderInfo folderInfo);

    @NotNull
    Observable<Integer> addDownloadTask(@NotNull DeviceFileInfo deviceFileInfo);

    @NotNull
    Observable<DeviceFileInfo> addFileToTask(@NotNull DeviceFileInfo deviceFileInfo);

    @NotNull
    Observable<Boolean> cancelDeleteFile();

    @NotNull
    Observable<DeviceFileInfo> deleteFile(boolean deleteLocal);

    @NotNull
    Observable<List<DeviceFileInfo>> deleteMultiFile(boolean deleteLocal);

    @NotNull
    Observable<List<DeviceFileInfo>> deleteMultiInternalFile();

    @NotNull
    Observable<DeviceFileInfo> delLocalFileAndroidQ();

    void clearList();

    @NotNull
    Observable<Long> preloadFile(int page);

    @NotNull
    Observable<Long> getRemotePhotoFileList();

    @NotNull
    Observable<Long> initFileList(boolean refresh);

    /**
     * This overload picks files by page number; the next overload picks them by folder instead.
     */
    @NotNull
    Observable<List<DeviceFileInfo>> getFileList(boolean refresh, int page);

    @NotNull
    Observable<List<DeviceFileInfo>> getFileList(boolean refresh, @NotNull FolderInfo folderInfo);

    @NotNull
    Observable<List<DeviceFileInfo>> refreshList();

    /**
     * Unlike getFileList, the page size is passed explicitly by the caller.
     */
    @NotNull
    Observable<List<DeviceFileInfo>> getCacheFileListByPage(int page, int pageSize);

    @NotNull
    Observable<DeviceFileInfo> refreshDownloadState(@Nullable DeviceFileInfo deviceFileInfo);

    @NotNull
    Observable<DeviceFileInfo> refreshFileState(@NotNull DeviceFileInfo deviceFileInfo);

    @NotNull
    Observable<DeviceFileInfo> refreshFileInfo(@NotNull DeviceFileInfo deviceFileInfo);

    @NotNull
    Observable<Boolean> setFileUseState(int state);

    @NotNull
    Observable<Boolean> enableFileSelector(boolean enable);

    @NotNull
    Observable<Boolean> isSelectedAll();

    /**
     * lastFileInfo is nullable, while the item whose state is set must be non-null.
     */
    @NotNull
    Observable<DeviceFileInfo> setItemSelectState(@NotNull DeviceFileInfo deviceFileInfo, @Nullable DeviceFileInfo lastFileInfo);

    @NotNull
    Observable<Integer> getSelectedCount();

    @NotNull
    Observable<Boolean> setSelectAllState(boolean selectAll);

    @NotNull
    Observable<DeviceFileInfo> deleteLockedFile(boolean deleteLocal);

    @NotNull
    Observable<PreviewMediaInfo> getMediaList(@NotNull DeviceFileInfo deviceFileInfo);

    void setFileLockDef();

    boolean fileIsLock();

    /**
     * Takes two non-null file infos and emits a list of them.
     */
    @NotNull
    Observable<List<DeviceFileInfo>> getThumbnailPath(@NotNull DeviceFileInfo deviceFileInfo, @NotNull DeviceFileInfo otherFileInfo);

    @NotNull
    Observable<String> saveCropFileInfo(@NotNull String path);

    @NotNull
    Observable<DeviceFileInfo> saveToAlbum(@NotNull DeviceFileInfo deviceFileInfo);

    @NotNull
    Observable<DeviceFileInfo> syncFile();

    // Default-argument helpers: bit 0 of the mask selects the default value
    final class DefaultImpls {

        /**
         * Worked case: mask 1 with deleteLocal false overwrites the flag, so deleteFile(true)
         * runs; with mask 0 the passed value is kept. A non-null marker throws
         * UnsupportedOperationException before the manager is called. The return type is a raw
         * Observable, so the element type is lost to callers.
         */
        public static Observable deleteFileDefault(DeviceFileManager deviceFileManager, boolean deleteLocal, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deleteFile");
            } else if ((mask & 1) != 0) {
                deleteLocal = true;
            }
            return deviceFileManager.deleteFile(deleteLocal);
        }

        /**
         * Same pattern as deleteFileDefault. Only bit 0 is tested, so mask 3 also yields
         * deleteLockedFile(true), and mask 2 keeps the caller's value.
         */
        public static Observable deleteLockedFileDefault(DeviceFileManager deviceFileManager, boolean deleteLocal, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deleteLockedFile");
            } else if ((mask & 1) != 0) {
                deleteLocal = true;
            }
            return deviceFileManager.deleteLockedFile(deleteLocal);
        }

        public static Observable refreshDownloadStateDefault(DeviceFileManager deviceFileManager, DeviceFileInfo deviceFileInfo, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: refreshDownloadState");
            } else if ((mask & 1) != 0) {
                deviceFileInfo = null;
            }
            return deviceFileManager.refreshDownloadState(deviceFileInfo);
        }
    }
}
