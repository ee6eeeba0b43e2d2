/*
 * Declares the two RxJava steps that read driving messages from a video and turn them into a track
 * layer.
 */
package com.lornenex.app.lib.parse.control.impl;

import android.widget.FrameLayout;

import com.lornenex.app.lib.device.module.DeviceFileInfo;
import com.lornenex.app.lib.parse.control.entity.HDM7Message;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

public interface MediaParser {
    /**
     * Takes a DeviceFileInfo rather than a path, unlike the method below.
     */
    Observable<FrameLayout> getTrackListByM7(DeviceFileInfo fileInfo);

    Observable<List<HDM7Message>> getTravelInfoByVideoPath(String videoPath, String videoName);
}
