package com.lornenex.app.lib.device.config

/**
 * EDIT_MODE is shared state: true while a file list is in selection mode.
 */
object FileConstants {

    @JvmField
    var EDIT_MODE: Boolean = false

    // 相册列表时间格式
    const val ALBUM_TIME_PATTERN = "HH:mm"
}
