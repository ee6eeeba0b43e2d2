// A stand-in for the Baidu map SDK's marker Animation: it keeps the timing it is given.
package com.baidu.mapapi.animation;

import android.view.animation.Interpolator;

public abstract class Animation {
    long mDuration;
    Interpolator mInterpolator;

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public long getDuration() {
        return mDuration;
    }
}
