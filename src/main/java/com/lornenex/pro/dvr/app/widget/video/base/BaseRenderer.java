/*
 * Keeps the surface and video dimensions for IRenderer implementations, which subclasses read
 * through the final getters. onSurfaceChanged and onVideoSize each overwrite one pair as a whole.
 * All four values start at 0 until those callbacks run, so a subclass that divides by them must
 * allow for zero.
 */
package com.lornenex.pro.dvr.app.widget.video.base;

public abstract class BaseRenderer implements IRenderer {
    private int screenWidth;
    private int screenHeight;
    private int videoWidth;
    private int videoHeight;

    public final int getScreenWidth() {
        return screenWidth;
    }

    public final void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public final int getScreenHeight() {
        return screenHeight;
    }

    public final void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public final int getVideoWidth() {
        return videoWidth;
    }

    public final void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public final int getVideoHeight() {
        return videoHeight;
    }

    public final void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * A subclass that overrides this must call super, or the getters keep reporting the old size.
     */
    @Override
    public void onSurfaceChanged(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @Override
    public void onVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }
}
