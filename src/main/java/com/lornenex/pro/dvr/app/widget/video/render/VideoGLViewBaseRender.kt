/*
 * Base for GLSurfaceView renderers that also listen for new SurfaceTexture frames. It holds the
 * target view, the drawn size and a listener that receives the player Surface. Subclasses create
 * that Surface on the GL thread and pass it to sendSurfaceForPlayer, which reposts delivery to the
 * main thread. createBitmapFromGLSurface reads the current framebuffer back into a Bitmap for
 * screenshots.
 */
package com.lornenex.pro.dvr.app.widget.video.render

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.opengl.GLException
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import android.view.Surface
import java.nio.IntBuffer
import javax.microedition.khronos.opengles.GL10
import com.shuyu.gsyvideoplayer.render.view.listener.GLSurfaceListener

abstract class VideoGLViewBaseRender : GLSurfaceView.Renderer,
    SurfaceTexture.OnFrameAvailableListener {

    var mSurfaceListener: GLSurfaceListener? = null

    var mSurfaceView: GLSurfaceView? = null

    var mScreenWidth = 0

    var mScreenHeight = 0

    /**
     * Bound to the main looper, so sendSurfaceForPlayer delivers onSurfaceAvailable on the UI
     * thread even when it is called from the GL thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    abstract fun releaseAll()

    fun createBitmapFromGLSurface(
        width: Int,
        height: Int,
        gl: GL10?
    ): Bitmap? {
        if (gl == null) {
            return null
        }

        val bitmapBuffer = IntArray(width * height)
        val bitmapSource = IntArray(width * height)
        val intBuffer: IntBuffer = IntBuffer.wrap(bitmapBuffer)
        intBuffer.position(0)

        try {
            // Reads the framebuffer from the bottom-left corner as packed RGBA ints; a GLException
            // makes the method return null instead of a bitmap.
            gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer)
            var offset1: Int
            var offset2: Int
            for (i in 0 until height) {
                offset1 = i * width
                // GL rows start at the bottom, so row i is written to the mirrored row; with
                // height 4, row 0 lands in row 3.
                offset2 = (height - i - 1) * width
                for (j in 0 until width) {
                    val texturePixel = bitmapBuffer[offset1 + j]
                    // Swaps the red and blue bytes while the mask 0xFF00FF00 keeps alpha and
                    // green, turning each GL RGBA int into the ARGB order that Bitmap uses.
                    val blue = texturePixel shr 16 and 0xff
                    val red = texturePixel shl 16 and 0x00ff0000
                    val pixel = texturePixel and -0xff0100 or red or blue
                    bitmapSource[offset2 + j] = pixel
                }
            }
            return Bitmap.createBitmap(bitmapSource, width, height, Bitmap.Config.ARGB_8888)
        } catch (e: GLException) {
            return null
        }
    }

    fun sendSurfaceForPlayer(surface: Surface) {
        mHandler.post {
            mSurfaceListener?.onSurfaceAvailable(surface)
        }
    }


    fun setSurfaceListener(surfaceListener: GLSurfaceListener?) {
        mSurfaceListener = surfaceListener
    }

    fun setSurfaceView(surfaceView: GLSurfaceView) {
        mSurfaceView = surfaceView
    }
}
