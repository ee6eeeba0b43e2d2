/*
 * Declares storage for VideoTrackInfo records grouped by the id of the video they belong to.
 */
package com.lornenex.app.lib.parse.control.impl;

import com.lornenex.app.lib.parse.control.entity.VideoTrackInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface VideoTrackDao {
    @NotNull
    List<VideoTrackInfo> saveTracks(@NotNull List<VideoTrackInfo> tracks);

    @NotNull
    List<VideoTrackInfo> findTracksByVideoId(long videoId);

    /**
     * Removes every track of one video in a single call.
     */
    void deleteByVideoId(long videoId);

    void deleteAll();
}
