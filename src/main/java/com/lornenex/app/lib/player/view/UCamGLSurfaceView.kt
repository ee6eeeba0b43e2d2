/*
 * Shows live-stream YUV 4:2:0 frames with OpenGL ES 2.0. A producer thread calls setYUVData, which
 * fixes the view size, copies the three planes into direct buffers held by YUVRenderer and
 * requests a render. The GL thread then uploads each plane into its own luminance texture, and the
 * fragment shader mixes them into RGB. YUVRenderer.update and onDrawFrame lock the same renderer,
 * so a frame cannot be drawn while it is still being copied. onMeasure shrinks one side so the
 * view keeps the stream's aspect ratio.
 */
package com.lornenex.app.lib.player.view

import android.content.Context
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Draws the live stream's YUV420 frames: the three planes go to three luminance textures and a
 * fragment shader turns them into RGB. The view keeps the stream's aspect ratio.
 */
class UCamGLSurfaceView(context: Context) : GLSurfaceView(context) {

    private val renderer = YUVRenderer()
    private var videoWidth = 0
    private var videoHeight = 0

    init {
        // GLSurfaceView requires the client version to be set before setRenderer.
        setEGLContextClientVersion(2)
        setRenderer(renderer)
        // Draws only after requestRender, so each new frame causes exactly one redraw.
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    /**
     * Relayout runs only when the size really changes, so frames of a steady stream do not trigger
     * a measure pass each time.
     */
    fun setVideoSize(width: Int, height: Int) {
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width
            videoHeight = height
            requestLayout()
        }
    }

    /**
     * Copies one frame; the next draw shows it. u and v are quarter-size planes.
     */
    fun setYUVData(width: Int, height: Int, y: ByteArray, u: ByteArray, v: ByteArray) {
        setVideoSize(width, height)
        renderer.update(width, height, y, u, v)
        requestRender()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Before the first frame, both sizes are 0 and the view takes whatever space its parent
        // offers.
        var width = getDefaultSize(videoWidth, widthMeasureSpec)
        var height = getDefaultSize(videoHeight, heightMeasureSpec)
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > width * videoHeight) {
                // Video wider than the space: keep the width and cut the height. For a 1920×1080
                // video in 1000×1000, 1920·1000 > 1000·1080, so the height becomes 1000·1080/1920
                // = 562 after integer division.
                height = width * videoHeight / videoWidth
            } else {
                // Video taller, or the same shape: keep the height. For 640×480 in 1000×500,
                // 320000 ≤ 480000, so the width becomes 500·640/480 = 666.
                width = height * videoWidth / videoHeight
            }
        }
        setMeasuredDimension(width, height)
    }

    private class YUVRenderer : Renderer {
        private var program = 0
        private val textures = IntArray(3)
        private var frameWidth = 0
        private var frameHeight = 0
        private var yPlane: ByteBuffer? = null
        private var uPlane: ByteBuffer? = null
        private var vPlane: ByteBuffer? = null
        /**
         * A quad covering the whole viewport, in triangle-strip order: bottom-left, bottom-right,
         * top-left, top-right.
         */
        private val vertices: FloatBuffer = floatBuffer(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f))
        /**
         * t runs from 1 at the bottom to 0 at the top. The frame's first row, which is uploaded
         * first, therefore lands at the top of the screen.
         */
        private val texCoords: FloatBuffer = floatBuffer(floatArrayOf(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f))

        @Synchronized
        fun update(width: Int, height: Int, y: ByteArray, u: ByteArray, v: ByteArray) {
            // Buffers are reallocated on the first frame or when the size changes, with capacities
            // taken from this frame's array lengths. Later frames of the same size reuse them.
            if (frameWidth != width || frameHeight != height || yPlane == null) {
                frameWidth = width
                frameHeight = height
                yPlane = ByteBuffer.allocateDirect(y.size)
                uPlane = ByteBuffer.allocateDirect(u.size)
                vPlane = ByteBuffer.allocateDirect(v.size)
            }
            copy(yPlane!!, y)
            copy(uPlane!!, u)
            copy(vPlane!!, v)
        }

        /**
         * Runs on the GL thread whenever a new context is created, so the program and textures are
         * rebuilt after the context is lost.
         */
        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
            GLES20.glClearColor(0f, 0f, 0f, 1f)
            program = createProgram()
            GLES20.glGenTextures(3, textures, 0)
            for (texture in textures) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
                // ES 2.0 can sample non-power-of-two textures only with CLAMP_TO_EDGE and without
                // mipmap filters. A frame width such as 1280 depends on both settings.
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            }
        }

        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
            GLES20.glViewport(0, 0, width, height)
        }

        @Synchronized
        override fun onDrawFrame(gl: GL10?) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            // Until the first frame arrives, the view only clears to black.
            val y = yPlane ?: return
            GLES20.glUseProgram(program)
            upload(0, textures[0], y, frameWidth, frameHeight, "tex_y")
            // The chroma planes are half size in each direction. A 1280×720 frame uploads 640×360
            // for U and for V.
            upload(1, textures[1], uPlane!!, frameWidth / 2, frameHeight / 2, "tex_u")
            upload(2, textures[2], vPlane!!, frameWidth / 2, frameHeight / 2, "tex_v")
            val position = GLES20.glGetAttribLocation(program, "a_position")
            val texCoord = GLES20.glGetAttribLocation(program, "a_texCoord")
            GLES20.glEnableVertexAttribArray(position)
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices)
            GLES20.glEnableVertexAttribArray(texCoord)
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords)
            // Four vertices in a strip make two triangles that fill the viewport.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            GLES20.glDisableVertexAttribArray(position)
            GLES20.glDisableVertexAttribArray(texCoord)
        }

        private fun upload(unit: Int, texture: Int, plane: ByteBuffer, width: Int, height: Int, name: String) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
            // Rows are tightly packed single bytes. The default alignment of 4 would misread rows
            // whose width is not a multiple of 4, such as 641 for a 1282-wide frame.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
            plane.position(0)
            // Reallocates the texture and uploads width×height bytes from the start of the plane
            // on every draw.
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane
            )
            // Points the shader's sampler at the texture unit where the plane was just bound.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, name), unit)
        }

        private fun copy(target: ByteBuffer, data: ByteArray) {
            target.clear()
            // Copies at most the buffer's capacity, so a longer array is cut short instead of
            // throwing BufferOverflowException.
            target.put(data, 0, minOf(data.size, target.capacity()))
            target.position(0)
        }

        private fun createProgram(): Int {
            val program = GLES20.glCreateProgram()
            GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER))
            GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER))
            GLES20.glLinkProgram(program)
            return program
        }

        private fun loadShader(type: Int, source: String): Int {
            val shader = GLES20.glCreateShader(type)
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            return shader
        }

        companion object {
            /**
             * Passes each vertex position through unchanged and forwards its texture coordinate to
             * the fragment shader.
             */
            private const val VERTEX_SHADER = """
                attribute vec4 a_position;
                attribute vec2 a_texCoord;
                varying vec2 v_texCoord;
                void main() {
                    gl_Position = a_position;
                    v_texCoord = a_texCoord;
                }
            """

            // BT.601 YUV to RGB.
            private const val FRAGMENT_SHADER = """
                precision mediump float;
                varying vec2 v_texCoord;
                uniform sampler2D tex_y;
                uniform sampler2D tex_u;
                uniform sampler2D tex_v;
                void main() {
                    float y = texture2D(tex_y, v_texCoord).r;
                    float u = texture2D(tex_u, v_texCoord).r - 0.5;
                    float v = texture2D(tex_v, v_texCoord).r - 0.5;
                    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);
                }
            """

            private fun floatBuffer(values: FloatArray): FloatBuffer {
                // glVertexAttribPointer reads client memory directly, so the buffer must be direct
                // and in native byte order. Each float takes 4 bytes.
                val buffer = ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
                buffer.put(values)
                buffer.position(0)
                return buffer
            }
        }
    }
}
