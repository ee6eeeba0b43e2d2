// A stand-in for the Baidu map SDK's MapStatusUpdate: a change of the camera.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final MapStatus mStatus;
    private final LatLngBounds mBounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        mStatus = status;
        mBounds = bounds;
    }

    MapStatus apply(MapStatus current) {
        if (mStatus != null) {
            return mStatus;
        }
        // Only recentres here, keeping the zoom; Baidu's map also zooms to fit the bounds.
        LatLng center = new LatLng((mBounds.northeast.latitude + mBounds.southwest.latitude) / 2,
                (mBounds.northeast.longitude + mBounds.southwest.longitude) / 2);
        return new MapStatus(current.zoom, center);
    }
}
