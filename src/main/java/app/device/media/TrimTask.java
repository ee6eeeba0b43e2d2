/*
 * Contract for cutting a device video between a start and an end duration, reporting progress
 * through an Observable; the output path and file name may be null.
 */
package app.device.media;

import com.lornenex.app.lib.device.module.DeviceFileInfo;
import com.lornenex.app.lib.media.crop.ExecuteProgress;

import io.reactivex.rxjava3.core.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TrimTask  {
    //视频剪切
    @NotNull
    Observable<ExecuteProgress> cropVideo(@NotNull DeviceFileInfo deviceFileInfo, long startDuration, long endDuration);

    @Nullable
    String getOutputPath();

    @Nullable
    String getFileName();
}
