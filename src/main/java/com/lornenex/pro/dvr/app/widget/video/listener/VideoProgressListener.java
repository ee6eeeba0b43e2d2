/*
 * Callback that reports buffering and play progress together with max and duration values.
 */
package com.lornenex.pro.dvr.app.widget.video.listener;

/**
 * 视频播放进度监听
 */
public interface VideoProgressListener {
    void onProgress(long bufferingProgress, long playProgress, long max, long duration);
}
