// A stand-in for the Baidu map SDK's SDKInitializer: the map is a renderer, so starting the SDK
// only records the privacy agreement and the start.
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

import com.baidu.mapsdkplatform.comapi.Initializer;

public class SDKInitializer {

    public static void setAgreePrivacy(Context context, boolean agree) {
        Initializer.setAgreePrivacy(agree);
    }

    public static void initialize(Context context) {
        if (!Initializer.isAgreePrivacyMode()) {
            throw new IllegalStateException("privacy not agreed");
        }
        Initializer.setInitialized(true);
        Log.i("BaiduMap", "initialize");
    }
}
