// A stand-in for the Baidu map SDK's MapView: a map is a renderer, so this is a plain view that
// holds the BaiduMap the code draws on and logs its lifecycle.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public final class MapView extends FrameLayout {
    private static final String TAG = "BaiduMapView";
    private final BaiduMap mMap = new BaiduMap();

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        mMap.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
