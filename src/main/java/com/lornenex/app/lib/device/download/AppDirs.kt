package com.lornenex.app.lib.device.download

import android.content.Context
import app.storage.MediaConstants
import java.io.File

/**
 * The cache folder remote files are downloaded into before they are copied to Downloads.
 */
object AppDirs {

    fun cacheDir(context: Context): File = File(context.cacheDir, MediaConstants.VIDEO_DOWNLOAD_DIR)
}
