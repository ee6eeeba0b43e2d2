// A stand-in for GSYVideoPlayer's OrientationUtils (not served by the registry): turns the
// activity between portrait and landscape on request; it does not follow the sensor.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    private final Activity mActivity;
    private int mIsLand;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer gsyVideoPlayer) {
        mActivity = activity;
    }

    public void resolveByClick() {
        if (mIsLand == 0) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mIsLand = 1;
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsLand = 0;
        }
    }

    /**
     * Returns to portrait when landscape; the result is the delay the caller may wait, 0 when
     * nothing changed.
     */
    public int backToProtVideo() {
        if (mIsLand > 0) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsLand = 0;
            return 500;
        }
        return 0;
    }

    public int getIsLand() {
        return mIsLand;
    }
}
