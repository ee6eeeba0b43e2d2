package com.lornenex.pro.dvr.app.widget.video.listener;

/**
 * 当FPS发生改变时候改变
 */
public interface OnFpsChangeListener {
    /**
     * FPS发生改变
     *
     * @param fps FPS值
     */
    void onFpsChanged(float fps);
}
