/*
 * View callbacks for thumbnails: replace the whole list at once, or update a single entry at a
 * given index.
 */
package app.device.media;

import com.lordenor.lib.mvp.MvpView;

import java.util.List;

import app.player.model.PlayerChooseInfo;
import org.jetbrains.annotations.NotNull;

public interface ThumbnailView  extends MvpView {
    void showThumbnails(@NotNull List<PlayerChooseInfo> thumbnails);

    void showThumbnailAt(int index,@NotNull PlayerChooseInfo info);
}
