/*
 * Callback invoked when the first video frame is ready.
 */
package com.lornenex.pro.dvr.app.widget.video.listener;

public interface VideoStateListener {
    /**
     * 当视频第一帧准备完成
     */
    void onVideoPrepared();
}
