// A stand-in for the Baidu map SDK's Transformation: a marker move through the given points.
package com.baidu.mapapi.animation;

import com.baidu.mapapi.model.LatLng;

public class Transformation extends Animation {
    private final LatLng[] mPoints;

    public Transformation(LatLng... points) {
        mPoints = points;
    }

    public LatLng[] getPoints() {
        return mPoints;
    }
}
