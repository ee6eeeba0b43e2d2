/*
 * One texture name is kept in the object: getTexture creates and configures it once, hasTexture
 * tests for it without creating it, and deleteTexture frees it so the next getTexture makes a
 * fresh one. createProgram compiles both shaders through loadShader, links them and logs any
 * failure; readAsset supplies the shader source text.
 */
package app.util

import android.content.Context
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.util.Log

/**
 * GL helpers of the video renderer: the one external (OES) texture the decoder's SurfaceTexture
 * draws into, shader programs and shader sources from the assets. Every GL call needs a current
 * GL context on the calling thread.
 */
object GLUtils {
    private const val TAG = "GLUtils"
    /**
     * glGenTextures never returns 0, so 0 can mark that no texture exists.
     */
    private var textureId = 0

    /**
     * The external texture, created on first use.
     */
    @JvmStatic
    fun getTexture(): Int {
        if (textureId == 0) {
            val textures = IntArray(1)
            GLES20.glGenTextures(1, textures, 0)
            // glTexParameteri acts on the texture bound to the target, so binding comes first.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0])
            // External textures take no mipmaps, so the minifying filter must be LINEAR or
            // NEAREST; wrapping is clamped to the edge.
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            textureId = textures[0]
        }
        return textureId
    }

    @JvmStatic
    fun hasTexture(): Boolean = textureId != 0

    @JvmStatic
    fun deleteTexture() {
        // The guard makes repeat calls do nothing, and resetting to 0 lets getTexture create a new
        // texture.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            textureId = 0
        }
    }

    /**
     * Compiles and links the two shaders; 0 when either step fails.
     */
    @JvmStatic
    fun createProgram(vertexSource: String, fragmentSource: String): Int {
        val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource)
        val fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
        if (vertexShader == 0 || fragmentShader == 0) return 0
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)
        // Attached shaders are only flagged for deletion here; GL frees them together with the
        // program.
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)
        val status = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
        if (status[0] != GLES20.GL_TRUE) {
            // The info log is read before glDeleteProgram, while the program name is still valid.
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program))
            GLES20.glDeleteProgram(program)
            return 0
        }
        return program
    }

    /**
     * Decodes the asset as UTF-8; use closes the stream even if reading throws.
     */
    @JvmStatic
    fun readAsset(context: Context, path: String): String =
        context.assets.open(path).bufferedReader().use { it.readText() }

    private fun loadShader(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        // 0 is GL_FALSE; as in createProgram, the log is read before the object is deleted.
        if (status[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader))
            GLES20.glDeleteShader(shader)
            return 0
        }
        return shader
    }
}
