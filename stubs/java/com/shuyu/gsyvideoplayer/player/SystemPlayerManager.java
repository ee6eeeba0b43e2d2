// A stand-in for GSYVideoPlayer's SystemPlayerManager (not served by the registry): the system
// player kernel, chosen through PlayerFactory; it decodes nothing.
package com.shuyu.gsyvideoplayer.player;

public class SystemPlayerManager implements IPlayerManager {
    @Override
    public void release() {
    }
}
