/*
 * Declares the controller for a list of recorded videos: lifecycle hooks, playback and display
 * setters, filtering and removing files, and loading track layers.
 */
package com.lornenex.app.lib.parse.control.impl;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.lornenex.app.lib.device.bean.FileInfo;
import com.lornenex.app.lib.device.module.DeviceFileInfo;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 解析行车记录仪列表控制层接口
 */
public interface VideoListController {
    void onDestroy();

    void seekTo(int position);

    void setMoveIcon(int iconRes);

    void onPause();

    void onResume();

    void setDisplayMode(int mode);

    void onSaveInstanceState(@Nullable Bundle outState);

    /**
     * Filtering is asynchronous; the filtered list is delivered through the returned Observable.
     */
    @NotNull
    Observable<List<FileInfo>> filterFiles(@NotNull List<FileInfo> fileList);

    /**
     * Removal returns nothing, so callers get no success or failure signal from this method.
     */
    void removeFile(@NotNull FileInfo fileInfo);

    /**
     * 获取文件对应的轨迹图像
     */
    @NotNull
    Observable<FrameLayout> loadTrackLayer(@NotNull DeviceFileInfo deviceItem);

    /**
     * 获取地图轨迹图像
     */
    @NotNull
    Observable<FrameLayout> getTrackLayer();
}
