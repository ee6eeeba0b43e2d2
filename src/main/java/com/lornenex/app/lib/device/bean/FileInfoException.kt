/*
 * Unchecked exception holding an optional FileInfo, whose name, when present, becomes the message.
 */
package com.lornenex.app.lib.device.bean

class FileInfoException(fileInfo: FileInfo?) : RuntimeException(fileInfo?.name.orEmpty()) {
    var fileInfo: FileInfo? = fileInfo
        private set

    companion object {
        private const val serialVersionUID = 2118964456016246996L
    }
}
