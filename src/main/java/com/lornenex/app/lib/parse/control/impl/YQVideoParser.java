/*
 * Bridges to two native libraries that read driving data and track records out of video files. The
 * static block loads both libraries when the class is first initialized, the constructor runs
 * native setup with a Context, and each public method forwards its path to a matching native
 * function. A failed library load raises UnsatisfiedLinkError, an Error that catch (Exception)
 * blocks do not catch.
 */
package com.lornenex.app.lib.parse.control.impl;

import android.content.Context;

import com.lornenex.app.lib.parse.control.entity.HDM7Message;
import com.lornenex.app.lib.parse.control.entity.VideoTrackInfo;

import java.util.ArrayList;
import java.util.List;

final class YQVideoParser {

    static {
        System.loadLibrary("yqffmpeg");
        System.loadLibrary("yqparse");
    }

    public YQVideoParser(Context context) {
        // Must succeed before any parse call; its declaration allows IllegalStateException, which
        // then escapes the constructor.
        native_setup(context);
    }

    public ArrayList<HDM7Message> getTravelInfo(String videoPath) {
        return _travelInfo(videoPath);
    }

    public int getVideoWidth(String videoPath) {
        return _videoWidth(videoPath);
    }

    public List<VideoTrackInfo> getCommonTracks(String videoPath){
        return parseCommon(videoPath);
    }

    /**
     * The three track methods differ only in which native parser reads the file, so the caller
     * must pick the one matching the video's format.
     */
    public List<VideoTrackInfo> getHisiTracks(String videoPath){
        return parseHisi(videoPath);
    }

    public List<VideoTrackInfo> getTsTracks(String videoPath){
        return parseTS(videoPath);
    }

    /**
     * 由yqparse解析视频中的行车信息
     */
    private native ArrayList<HDM7Message> _travelInfo(String videoPath);

    private native List<VideoTrackInfo> parseHisi(String videoPath);

    private native List<VideoTrackInfo> parseTS(String videoPath);

    private native List<VideoTrackInfo> parseCommon(String videoPath);

    private native int _videoWidth(String videoPath);

    private native void native_setup(Context context) throws IllegalStateException;
}
