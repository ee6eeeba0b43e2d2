// A stand-in for GSYVideoPlayer's IjkPlayerManager (not served by the registry): the ijk player
// kernel, chosen through PlayerFactory; it decodes nothing.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager implements IPlayerManager {

    private static int sLogLevel;

    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }

    @Override
    public void release() {
    }
}
