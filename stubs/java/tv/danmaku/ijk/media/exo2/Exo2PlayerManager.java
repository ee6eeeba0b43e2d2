// A stand-in for GSYVideoPlayer's Exo2PlayerManager (not served by the registry): the ExoPlayer
// kernel, chosen through PlayerFactory; it decodes nothing.
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

public class Exo2PlayerManager implements IPlayerManager {
    @Override
    public void release() {
    }
}
