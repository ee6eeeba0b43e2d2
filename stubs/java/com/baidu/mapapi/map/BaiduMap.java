// A stand-in for the Baidu map SDK's BaiduMap: it keeps the overlays and the camera state the
// code sets, and draws nothing.
package com.baidu.mapapi.map;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class BaiduMap {
    private static final String TAG = "BaiduMap";
    public static final int MAP_TYPE_NORMAL = 1;

    private int mMapType = MAP_TYPE_NORMAL;
    private MapStatus mMapStatus = new MapStatus.Builder().build();
    private final List<Overlay> mOverlays = new ArrayList<>();

    BaiduMap() {
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mMapStatus = update.apply(mMapStatus);
    }

    /**
     * This stub applies the update at once, while Baidu's map animates the camera to it.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        mOverlays.add(overlay);
        Log.d(TAG, "addOverlay " + overlay);
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public void setViewPadding(int left, int top, int right, int bottom) {
    }

    void clear() {
        mOverlays.clear();
    }
}
