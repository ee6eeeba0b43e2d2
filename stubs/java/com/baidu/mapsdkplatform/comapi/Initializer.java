// A stand-in for the Baidu map SDK's Initializer (the SDK is not served by a public registry):
// it only records the two flags that SDKInitializer sets.
package com.baidu.mapsdkplatform.comapi;

public class Initializer {

    static volatile boolean sAgreePrivacy;
    static volatile boolean sInitialized;

    public static boolean isAgreePrivacyMode() {
        return sAgreePrivacy;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void setAgreePrivacy(boolean agree) {
        sAgreePrivacy = agree;
    }

    public static void setInitialized(boolean initialized) {
        sInitialized = initialized;
    }
}
