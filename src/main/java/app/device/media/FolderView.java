/*
 * Declares the view callback that receives a non-null list of folder entries to show.
 */
package app.device.media;

import com.lornenex.app.lib.device.module.FolderInfo;
import com.lordenor.lib.mvp.MvpView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface FolderView extends MvpView {
    void showFolders(@NotNull List<FolderInfo> folders);
}
