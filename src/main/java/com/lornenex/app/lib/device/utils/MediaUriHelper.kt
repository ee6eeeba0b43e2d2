package com.lornenex.app.lib.device.utils

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import com.lordenor.lib.utils.BaseUtils

/**
 * Reads the id, file path and modification time of a MediaStore row from its content Uri. Each
 * returns null when the Uri is null or the row cannot be read.
 */
object MediaUriHelper {

    fun getId(uri: Uri?): Long? {
        if (uri == null) {
            return null
        }
        return try {
            ContentUris.parseId(uri)
        } catch (e: Exception) {
            null
        }
    }

    @Suppress("DEPRECATION")
    fun getFilePath(uri: Uri?): String? = queryColumn(uri, MediaStore.MediaColumns.DATA)

    /**
     * In seconds, as MediaStore stores it.
     */
    fun getDateModified(uri: Uri?): Long? = queryColumn(uri, MediaStore.MediaColumns.DATE_MODIFIED)?.toLongOrNull()

    private fun queryColumn(uri: Uri?, column: String): String? {
        if (uri == null) {
            return null
        }
        return try {
            BaseUtils.getContext().contentResolver.query(uri, arrayOf(column), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow(column)) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
