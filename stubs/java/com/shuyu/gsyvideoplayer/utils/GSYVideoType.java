// A stand-in for GSYVideoPlayer's GSYVideoType (not served by the registry): the global render
// settings, held and read back.
package com.shuyu.gsyvideoplayer.utils;

/**
 * Keeps the global render settings in static fields, which the getters read back.
 */
public class GSYVideoType {

    public static final int SCREEN_TYPE_DEFAULT = 0;

    private static int sShowType = SCREEN_TYPE_DEFAULT;
    private static int sRenderType = 0;
    private static boolean sMediaCodec = false;
    private static boolean sMediaCodecTexture = false;

    public static int getShowType() {
        return sShowType;
    }

    public static void setShowType(int type) {
        sShowType = type;
    }

    public static int getRenderType() {
        return sRenderType;
    }

    public static void setRenderType(int renderType) {
        sRenderType = renderType;
    }

    public static void enableMediaCodec() {
        sMediaCodec = true;
    }

    public static void disableMediaCodec() {
        sMediaCodec = false;
    }

    public static void enableMediaCodecTexture() {
        sMediaCodecTexture = true;
    }
}
