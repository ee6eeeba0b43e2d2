/*
 * Holds one GL program id built from the two shader sources. create links them through
 * GLUtils.createProgram, and use and the location lookups act on that id. release deletes it once
 * and resets it to -1, the not-created value.
 */
package com.lornenex.pro.dvr.app.widget.video.base

import android.opengl.GLES20
import app.util.GLUtils

class ShaderProgram(private val vertexShader: String, private val fragmentShader: String) {

    var programId = -1
        private set

    fun create() {
        programId = GLUtils.createProgram(vertexShader, fragmentShader)
    }

    fun getAttribLocation(name: String): Int {
        return GLES20.glGetAttribLocation(programId, name)
    }

    fun getUniformLocation(name: String): Int {
        return GLES20.glGetUniformLocation(programId, name)
    }

    fun release() {
        if (programId != -1) {
            GLES20.glDeleteProgram(programId)
            programId = -1
        }
    }

    fun use() {
        GLES20.glUseProgram(programId)
    }

}
