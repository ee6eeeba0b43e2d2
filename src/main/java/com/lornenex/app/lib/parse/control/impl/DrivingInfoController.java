/*
 * Declares a controller contract for driving data: lifecycle hooks named like Android's Activity
 * callbacks, playback and map-style setters, and RxJava Observables that turn a FileInfo into
 * DrivingInfo and map a file list. It only declares methods, so call order beyond onCreate's
 * Javadoc is left to implementations.
 */
package com.lornenex.app.lib.parse.control.impl;

import android.content.Context;
import android.os.Bundle;

import com.lornenex.app.lib.device.bean.FileInfo;
import com.lornenex.app.lib.parse.control.entity.DrivingInfo;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DrivingInfoController {
    /**
     * Must be called before the other methods. savedInstanceState is null when there is no saved
     * state to restore.
     */
    void onCreate(@NotNull Context context, @Nullable Bundle savedInstanceState);

    void onDestroy();

    void seekTo(int position);

    void setMoveIcon(int iconRes);

    void onPause();

    void onResume();

    void setTrackColor(int colorRes);

    void onSaveInstanceState(@Nullable Bundle outState);

    @NotNull
    Observable<DrivingInfo> getDrivingInfo(@NotNull FileInfo fileInfo);

    /**
     * Returns a mapped list as an Observable, so a caller gets the result only by subscribing.
     */
    @NotNull
    Observable<List<FileInfo>> mapFiles(@NotNull List<FileInfo> fileList);

    void removeFile(@NotNull FileInfo fileInfo);
}
