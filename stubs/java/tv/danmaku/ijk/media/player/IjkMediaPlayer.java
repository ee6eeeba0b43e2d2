// A stand-in for ijkplayer's IjkMediaPlayer (not served by the registry): only the constant the
// app passes as an option value.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {
    // The fourcc 'RV32'.
    public static final int SDL_FCC_RV32 = 0x32335652;
}
