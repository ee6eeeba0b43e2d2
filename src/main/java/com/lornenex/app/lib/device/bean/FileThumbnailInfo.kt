/*
 * Room entity for table FILE_THUMBNAIL_INFO, keyed by a string id, storing file name, paths and
 * media type.
 */
package com.lornenex.app.lib.device.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "FILE_THUMBNAIL_INFO")
data class FileThumbnailInfo(
    @PrimaryKey
    var id: String,
    var fileName: String,
    var path: String?,
    var folderPath: String?,
    var mediaType: Int,
)
