/*
 * Wraps a native media player behind the AbstractUcamMediaPlayer API, where each control call goes
 * straight to a JNI method. The native side reports back in two ways. Status events arrive through
 * postEventFromNative and are posted to an EventHandler, which turns them into listener
 * notifications or size updates on its looper thread. Decoded frames arrive through
 * onCallRenderYUV and go to the attached surface view. The constructor must load the libraries and
 * pick a looper before calling native_setup.
 */
package com.lornenex.app.lib.player.live

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.lornenex.app.lib.player.view.UCamGLSurfaceView
import java.lang.ref.WeakReference

class UcamPlayer(context: Context) : AbstractUcamMediaPlayer() {
    companion object {

        /**
         * Event codes the native layer passes as the message what; EventHandler ignores any other
         * value.
         */
        private const val MEDIA_VIDEO_PLAY_PREPARE = 1
        private const val MEDIA_VIDEO_PLAY_FAIL = 2
        private const val MEDIA_VIDEO_PLAY_START = 3
        private const val MEDIA_VIDEO_PLAY_STOP = 4
        private const val MEDIA_READ_TIMEOUT = 5
        private const val MEDIA_VIDEO_SIZE = 6

        /**
         * Option categories passed unchanged as the type argument of _setOption.
         */
        const val OPT_CATEGORY_FORMAT = 1
        const val OPT_CATEGORY_CODEC = 2
        const val OPT_CATEGORY_SWS = 3
        const val OPT_CATEGORY_PLAYER = 4

        @JvmStatic
        private fun postEventFromNative(
            mediaPlayerRef: Any?,
            what: Int,
            arg1: Int,
            arg2: Int,
            obj: Any?
        ) {
            // The reference is the WeakReference given to native_setup; if the player has been
            // collected, or no handler exists, the event is dropped.
            val player = (mediaPlayerRef as WeakReference<*>).get() as UcamPlayer? ?: return
            val msg = player.mEventHandler?.obtainMessage(what, arg1, arg2, obj)
            msg?.let { player.mEventHandler?.sendMessage(it) }

        }
    }

    var ucamGLSurfaceView: UCamGLSurfaceView? = null

    /**
     * 发送事件句柄
     */
    private var mEventHandler: EventHandler? = null

    init {
        for (lib in arrayOf("yqffmpeg", "ucamplayer")) {
            System.loadLibrary(lib)
        }

        // init looper
        val looper = Looper.myLooper()
        // Prefer the constructing thread's looper so callbacks run there; a thread without one
        // falls back to the main looper.
        if (looper != null) {
            mEventHandler = EventHandler(this, looper)
        } else {
            val mainLooper = Looper.getMainLooper()
            if (mainLooper != null) {
                mEventHandler = EventHandler(this, mainLooper)
            } else {
                mEventHandler = null
            }
        }

        // Runs last, after the handler has been chosen, so native code only gets the reference
        // once events can be posted.
        native_setup(WeakReference(this), context)
    }

    private external fun native_setup(mediaPlayerRefActivity: Any, context: Context)
    private external fun _setDataSource(url: String)
    private external fun _setOption(type: Int, key: String, value: String?)
    private external fun _start()
    private external fun _stop()
    private external fun _release()


    override fun setDataSource(url: String) {
        _setDataSource(url)
    }

    override fun start() {
        _start()
    }

    override fun stop() {
        _stop()
    }

    override fun release() {
        _release()
        resetListeners()
    }

    override fun setOption(category: Int, key: String, value: String?) {
        _setOption(category, key, value)
    }

    /**
     * Both sizes stay 0 until a MEDIA_VIDEO_SIZE event arrives.
     */
    override fun getVideoWidth(): Int {
        return mVideoWidth
    }

    override fun getVideoHeight(): Int {
        return mVideoHeight
    }


    /**
     * 视频宽
     */
    private var mVideoWidth = 0

    /**
     * 视频高
     */
    private var mVideoHeight = 0

    /**
     * ndk发送的视频数据
     *
     * @param width
     * @param height
     * @param y
     * @param u
     * @param v
     */
    fun onCallRenderYUV(
        width: Int,
        height: Int,
        y: ByteArray,
        u: ByteArray,
        v: ByteArray
    ) {
        // Called from native code with one frame split into Y, U and V planes; with no view
        // attached the frame is dropped.
        ucamGLSurfaceView?.setYUVData(width, height, y, u, v)
    }


    /**
     * jni对象指针（底层代码会用到）
     */
    @AccessedByNative
    private var mNativeContext: Long = 0

    /**
     * android事件同底层事件统一处理
     */
    inner class EventHandler(val player: UcamPlayer, looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // A zero native pointer means the native player is gone, so queued events are logged
            // and discarded.
            if (player.mNativeContext == 0L) {
                Log.w("UcamPlayer", "mediaplayer went away with unhandled events")
                return
            }

            when (msg.what) {
                MEDIA_VIDEO_PLAY_PREPARE -> {
                    player.notifyOnPreparing()
                }
                MEDIA_VIDEO_PLAY_FAIL -> {
                    player.notifyOnError(msg.arg1, msg.arg2, msg.obj?.toString())
                }
                MEDIA_VIDEO_PLAY_START -> {
                    player.notifyOnPlaying()
                }
                MEDIA_VIDEO_PLAY_STOP -> {
                    player.notifyPlayComplete()
                }
                MEDIA_READ_TIMEOUT -> {
                    player.notifyOnTimeout()
                }
                MEDIA_VIDEO_SIZE -> {
                    // Size events carry width in arg1 and height in arg2, e.g. arg1 1280 and arg2
                    // 720 give a 1280x720 video.
                    player.mVideoWidth = msg.arg1
                    player.mVideoHeight = msg.arg2
                }
            }
        }

    }
}
