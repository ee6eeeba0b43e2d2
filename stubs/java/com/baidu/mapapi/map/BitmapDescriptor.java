// A stand-in for the Baidu map SDK's BitmapDescriptor: it names the drawable of a marker.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
