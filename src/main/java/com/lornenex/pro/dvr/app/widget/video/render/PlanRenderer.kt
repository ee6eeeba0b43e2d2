/*
 * Draws the texture returned by GLUtils.getTexture(), bound as an external OES texture, onto a
 * quad with corners at ±1, using a shader program read from two asset files. onCreate must run on
 * the GL thread before any onDraw, because it builds the program and looks up the attribute and
 * uniform handles that onDraw uses. Each onDraw binds the vertex and texture-coordinate buffers,
 * uploads the two matrices, binds the texture to unit 0 and draws the quad as one triangle strip.
 * setMirror picks which of two texture-coordinate sets the next frame uses, and release frees the
 * program.
 */
package com.lornenex.pro.dvr.app.widget.video.render

import android.content.Context
import android.opengl.GLES11Ext
import android.opengl.GLES20.*
import app.util.GLUtils
import com.lornenex.pro.dvr.app.widget.video.base.BaseRenderer
import com.lornenex.pro.dvr.app.widget.video.base.ShaderProgram
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import org.joml.Matrix4f

/** 平面模式渲染器 */
class PlanRenderer(private val context: Context) : BaseRenderer() {

    private lateinit var shaderProgram: ShaderProgram

    private var positionHandle = -1
    private var matrixHandle = -1
    private var stMatrixHandle = -1
    private var textureSamplerHandle = -1
    private var textureCoordHandle = -1

    /**
     * Corners in strip order: bottom-right, bottom-left, top-right, top-left. Four vertices make
     * two triangles that cover the quad.
     */
    private val vertexData = floatArrayOf(
        1.0f, -1.0f, 0.0f,
        -1.0f, -1.0f, 0.0f,
        1.0f, 1.0f, 0.0f,
        -1.0f, 1.0f, 0.0f
    )

    /**
     * Paired by index with vertexData, so (1, 0) maps to the bottom-right corner and (0, 1) to the
     * top-left.
     */
    private val textureVertexData = floatArrayOf(
        1.0f, 0.0f,
        0.0f, 0.0f,
        1.0f, 1.0f,
        0.0f, 1.0f
    )

    /**
     * Same as textureVertexData but with u and 1 − u swapped at each vertex, so the image is
     * flipped left-to-right and v is unchanged.
     */
    private val mirrorTextureVertexData = floatArrayOf(
        0.0f, 0.0f,
        1.0f, 0.0f,
        0.0f, 1.0f,
        1.0f, 1.0f
    )

    private var isMirror = false

    /**
     * A direct buffer in native byte order, at 4 bytes per float, that GL can read from client
     * memory. put() leaves the position at the end, which is why onDraw rewinds it.
     */
    private val vertexBuffer: FloatBuffer = ByteBuffer.allocateDirect(vertexData.size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()
        .put(vertexData)

    private val textureBuffer: FloatBuffer = ByteBuffer.allocateDirect(textureVertexData.size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()
        .put(textureVertexData)

    private val mirrorTextureBuffer: FloatBuffer = ByteBuffer.allocateDirect(mirrorTextureVertexData.size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()
        .put(mirrorTextureVertexData)

    override fun onCreate() {
        val vertexShader = GLUtils.readAsset(context, "shader/plan_vertex_shader.glsl")
        val fragmentShader = GLUtils.readAsset(context, "shader/plan_fragment_shader.glsl")
        shaderProgram = ShaderProgram(vertexShader, fragmentShader).apply { create() }

        positionHandle = shaderProgram.getAttribLocation("aPosition")
        matrixHandle = shaderProgram.getUniformLocation("uMatrix")
        stMatrixHandle = shaderProgram.getUniformLocation("uSTMatrix")
        textureSamplerHandle = shaderProgram.getUniformLocation("sTexture")
        textureCoordHandle = shaderProgram.getAttribLocation("aTexCoord")
    }

    override fun onDraw(matrix: Matrix4f?, stMatrix: FloatArray) {
        shaderProgram.use()

        // Rewinds to 0 because glVertexAttribPointer starts reading at the buffer's current
        // position.
        vertexBuffer.position(0)
        glVertexAttribPointer(positionHandle, 3, GL_FLOAT, false, 0, vertexBuffer)
        glEnableVertexAttribArray(positionHandle)

        // This local shadows the field, so the mirror flag decides which coordinate set the
        // attribute reads on this frame.
        val textureBuffer = if (isMirror) mirrorTextureBuffer else textureBuffer
        textureBuffer.position(0)
        glVertexAttribPointer(textureCoordHandle, 2, GL_FLOAT, false, 0, textureBuffer)
        glEnableVertexAttribArray(textureCoordHandle)

        // JOML's get(FloatArray) writes the matrix in column-major order and returns the same
        // array, which matches transpose = false.
        val mvpMatrix = FloatArray(16)
        glUniformMatrix4fv(matrixHandle, 1, false, matrix?.get(mvpMatrix), 0)
        glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0)

        // The sampler is set to 0 to match GL_TEXTURE0. The external OES target is the one a GLSL
        // samplerExternalOES reads from.
        glActiveTexture(GL_TEXTURE0)
        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLUtils.getTexture())
        glUniform1i(textureSamplerHandle, 0)

        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)

        // Disabling both arrays stops later draws with other programs from reading these
        // client-side pointers.
        glDisableVertexAttribArray(positionHandle)
        glDisableVertexAttribArray(textureCoordHandle)
    }

    override fun release() {
        shaderProgram.release()
    }

    fun setMirror(isMirror: Boolean) {
        this.isMirror = isMirror
    }
}
