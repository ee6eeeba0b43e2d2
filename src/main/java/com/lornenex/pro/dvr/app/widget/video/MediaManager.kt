/*
 * Chooses the playback engine for GSYVideoPlayer. Each init function adjusts the global
 * GSYVideoType render and decoding settings, then registers one player-manager class with
 * PlayerFactory. All of this is static, process-wide configuration, so whichever init function ran
 * last decides the engine for players built afterwards. Apart from the log tag, the object keeps
 * no state of its own.
 */
package com.lornenex.pro.dvr.app.widget.video

import android.util.Log
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

object MediaManager {
    private const val TAG = "MediaManager"

    fun initExoPlayer() {
        Log.d(TAG, "use Exo2PlayerManager")
        GSYVideoType.setRenderType(2)
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
    }

    /**
     * Builds a fresh option list with the fixed defaults first and the caller's options appended
     * after them. A null ijkManager skips applying the options, but the factory is still switched
     * to IjkPlayerManager.
     */
    fun initIjkManager(ijkManager: GSYVideoManager?, options: MutableList<VideoOptionModel> = mutableListOf()) {
        Log.d(TAG, "use IjkPlayerManager")
        GSYVideoType.disableMediaCodec() //关闭硬解码
        GSYVideoType.enableMediaCodecTexture()
        GSYVideoType.setRenderType(2)
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
        val list = mutableListOf<VideoOptionModel>()
        list.add(VideoOptionModel(4, "mediacodec", 0))
        list.add(VideoOptionModel(4, "mediacodec-auto-rotate", 1))
        list.add(VideoOptionModel(4, "overlay-format", tv.danmaku.ijk.media.player.IjkMediaPlayer.SDL_FCC_RV32))
        // 20 * 1024 * 1024 is 20,971,520 bytes.
        list.add(VideoOptionModel(4, "max-buffer-size", 20 * 1024 * 1024))
        list.add(VideoOptionModel(4, "max-fps", 0))
        list.add(VideoOptionModel(2, "threads", "auto"))
        list.addAll(options)
        ijkManager?.setOptionModelList(list)
        IjkPlayerManager.setLogLevel(6)
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
    }

    fun initSystemPlayer() {
        Log.d(TAG, "use SystemPlayerManager")
        GSYVideoType.enableMediaCodec() //使用硬解码
        GSYVideoType.enableMediaCodecTexture()
        GSYVideoType.setRenderType(1)
        PlayerFactory.setPlayManager(SystemPlayerManager::class.java)
    }
}
