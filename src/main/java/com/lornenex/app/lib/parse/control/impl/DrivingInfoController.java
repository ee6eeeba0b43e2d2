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
     * Must be called before the other methods. outState is null when there is no saved state to
     * restore.
     */
    void init(@NotNull Context context, @Nullable Bundle outState);

    void onDestroy();

    void setSpeedLevel(int level);

    void setPlaybackMode(int playbackMode);

    void onPause();

    void onResume();

    void setDisplayMode(int mode);

    void onSaveInstanceState(@Nullable Bundle outState);

    @NotNull
    Observable<DrivingInfo> parseDrivingInfo(@NotNull FileInfo fileInfo);

    @NotNull
    Observable<List<FileInfo>> filterFiles(@NotNull List<FileInfo> fileList);

    /**
     * Removes one file from whatever the controller keeps about it.
     */
    void removeFile(@NotNull FileInfo fileInfo);
}
