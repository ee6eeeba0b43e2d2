/*
 * Declares the controller for one parsed video: lifecycle hooks, playback and display setters, and
 * Observables that parse a device file's travel messages or build its map track layer.
 */
package com.lornenex.app.lib.parse.control.impl;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.lornenex.app.lib.device.module.DeviceFileInfo;
import com.lornenex.app.lib.parse.control.entity.HDM7Message;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 解析行车记录仪控制层接口
 */
public interface VideoInfoController {
    void onDestroy();

    void seekTo(int position);

    void setMoveIcon(int iconRes);

    void onPause();

    void onResume();

    void setDisplayMode(int mode);

    void onSaveInstanceState(@Nullable Bundle outState);

    /**
     * Returns the per-frame messages for one device file; the result arrives only when the
     * Observable is subscribed.
     */
    @NotNull
    Observable<List<HDM7Message>> parseTravelInfo(@NotNull DeviceFileInfo deviceItem);

    /**
     * Builds a track layer for a given file, while getTrackLayer takes no argument.
     */
    @NotNull
    Observable<FrameLayout> loadTrackLayer(@NotNull DeviceFileInfo deviceItem);

    /**
     * 获取地图轨迹图像
     */
    @NotNull
    Observable<FrameLayout> getTrackLayer();
}
