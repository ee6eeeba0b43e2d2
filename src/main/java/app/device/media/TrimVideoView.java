package app.device.media;

import com.lornenex.app.lib.device.module.DeviceFileInfo;
import com.lordenor.lib.mvp.MvpView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * View contract for the trim screen. Every list and file argument is non-null, so an empty result
 * must be passed as an empty list.
 */
public interface TrimVideoView extends MvpView {
    void removeFile(@NotNull DeviceFileInfo fileInfo);
    void showFileList(@NotNull List<DeviceFileInfo> fileList);
    void showSelectedFiles(@NotNull List<DeviceFileInfo> selectedFiles);
    void hideLoading3();
    void showSelectedCount(int count);
    void hideProgress();
    void setSelectable(boolean selectable);
    void showDownloadDialog();
    void showFileProgress(@NotNull String fileName,@NotNull String progress);

    void removeFiles(@NotNull List<DeviceFileInfo> files);

    void setRefreshEnabled(boolean enabled) ;

    void setAllSelected(boolean allSelected);
    void showFiles(@NotNull List<DeviceFileInfo> files);

    void setEditMode(boolean editMode);
    void showFileInfo(@NotNull DeviceFileInfo fileInfo);
}
