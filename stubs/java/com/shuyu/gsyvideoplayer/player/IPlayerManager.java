// A stand-in for GSYVideoPlayer's IPlayerManager (not served by the registry): a player kernel.
// The stand-in kernels decode nothing; GSYVideoManager reports their events.
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
    void release();
}
