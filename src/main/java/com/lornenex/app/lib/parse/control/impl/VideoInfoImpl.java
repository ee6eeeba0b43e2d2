/*
 * Wraps one MediaParserImpl built from the given builder and forwards both calls to it unchanged.
 */
package com.lornenex.app.lib.parse.control.impl;

import android.widget.FrameLayout;

import com.lornenex.app.lib.device.module.DeviceFileInfo;
import com.lornenex.app.lib.parse.control.entity.HDM7Message;
import com.lordenor.lib.net.AbNetDelegate;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

public class VideoInfoImpl {

    /**
     * Held for the instance's lifetime, so repeated calls share one lazily opened database session
     * and one native parser.
     */
    private final MediaParser mMediaParser;

    public VideoInfoImpl(AbNetDelegate.Builder builder) {
        mMediaParser = new MediaParserImpl(builder);
    }

    public Observable<FrameLayout> getTrackListByM7(DeviceFileInfo info) {
        return mMediaParser.getTrackListByM7(info);
    }

    public Observable<List<HDM7Message>> getTravelInfoByVideoPath(String filePath, String fileName) {
        return mMediaParser.getTravelInfoByVideoPath(filePath, fileName);
    }

}
