// A stand-in for GSYVideoPlayer's PlayerFactory (not served by the registry): holds the kernel
// class and makes the kernel GSYVideoManager uses.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {

    private static Class<? extends IPlayerManager> sPlayManager;

    public static void setPlayManager(Class<? extends IPlayerManager> playManager) {
        sPlayManager = playManager;
    }

    public static IPlayerManager getPlayManager() {
        if (sPlayManager == null) {
            sPlayManager = SystemPlayerManager.class;
        }
        try {
            return sPlayManager.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
