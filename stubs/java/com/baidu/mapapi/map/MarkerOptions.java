// A stand-in for the Baidu map SDK's MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private boolean mFlat;
    private float mAnchorX = 0.5f;
    private float mAnchorY = 1.0f;
    private BitmapDescriptor mIcon;
    private LatLng mPosition;

    public MarkerOptions flat(boolean flat) {
        mFlat = flat;
        return this;
    }

    public MarkerOptions anchor(float anchorX, float anchorY) {
        mAnchorX = anchorX;
        mAnchorY = anchorY;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    /**
     * Anchor and flat are dropped here, while Baidu's marker draws its icon with them.
     */
    @Override
    Overlay createOverlay() {
        if (mPosition == null) {
            throw new IllegalArgumentException("when you add marker, you must set the position");
        }
        if (mIcon == null) {
            throw new IllegalArgumentException("when you add marker, you must set the icon");
        }
        return new Marker(mPosition, mIcon);
    }
}
