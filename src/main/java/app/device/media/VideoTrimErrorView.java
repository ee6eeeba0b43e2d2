/*
 * View callback that receives a non-null video path string to display.
 */
package app.device.media;

import com.lordenor.lib.mvp.MvpView;

import org.jetbrains.annotations.NotNull;

public interface VideoTrimErrorView extends MvpView {
    void showVideoPath(@NotNull String path);
}
