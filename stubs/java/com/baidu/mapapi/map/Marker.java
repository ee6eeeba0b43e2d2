// A stand-in for the Baidu map SDK's Marker: it keeps its position and rotation, and an animation
// moves it to the animation's last point at once.
package com.baidu.mapapi.map;

import android.util.Log;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.Transformation;
import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private LatLng mPosition;
    private float mRotate;
    private final BitmapDescriptor mIcon;
    private Animation mAnimation;

    Marker(LatLng position, BitmapDescriptor icon) {
        mPosition = position;
        mIcon = icon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public float getRotate() {
        return mRotate;
    }

    public void setRotate(float rotate) {
        mRotate = rotate;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setAnimation(Animation animation) {
        mAnimation = animation;
    }

    public void startAnimation() {
        if (mAnimation instanceof Transformation) {
            LatLng[] points = ((Transformation) mAnimation).getPoints();
            if (points != null && points.length > 0 && points[points.length - 1] != null) {
                mPosition = points[points.length - 1];
            }
        }
        Log.d("BaiduMap", "marker moved to " + mPosition + " rotate " + mRotate);
    }

    @Override
    public String toString() {
        return "Marker{" + mPosition + "}";
    }
}
