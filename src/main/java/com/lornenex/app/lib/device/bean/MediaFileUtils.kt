/*
 * Shares a local media file through the system chooser and copies a file into the shared DCIM
 * collection, alongside integer codes for file type, camera, media type and download state.
 * Sharing builds a FileProvider URI from localPath and grants it to every app that can handle the
 * chooser. Saving inserts a MediaStore row, streams the bytes into it and removes the row if
 * copying fails.
 */
package com.lornenex.app.lib.device.bean

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.io.FileInputStream
import java.io.IOException

const val FILE_TYPE_NONE = -1L
const val FILE_TYPE_VIDEO = 10L
const val FILE_TYPE_PHOTO = 20L
const val FILE_TYPE_VIDEO_NORMAL = 101L
const val FILE_TYPE_VIDEO_EVENT = 102L
const val FILE_TYPE_VIDEO_PARKING = 103L
const val FILE_TYPE_PHOTO_NORMAL = 201L
const val FILE_TYPE_PHOTO_EVENT = 202L
const val FILE_TYPE_PHOTO_PARKING = 203L
const val CAMERA_FRONT = 1
const val CAMERA_REAR = 2
const val CAMERA_INSIDE = 3
const val MEDIA_TYPE_VIDEO = 1
const val MEDIA_TYPE_PHOTO = 2
const val DOWNLOAD_STATE_NONE = 0
const val DOWNLOAD_STATE_WAITING = 1
const val DOWNLOAD_STATE_RUNNING = 2
const val DOWNLOAD_STATE_FINISHED = 3

fun FileInfo.shareFile(activity: FragmentActivity, @StringRes titleId: Int) {
    val intent = Intent(Intent.ACTION_SEND)
    // Any media type other than MEDIA_TYPE_VIDEO is shared as an image.
    intent.type = if (mediaType == MEDIA_TYPE_VIDEO) "video/*" else "image/*"
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    val mShareIntent = Intent.createChooser(intent, activity.getString(titleId))
    // Resolves the chooser's possible targets so each one can be granted access to the URI below.
    val resInfoList = activity.packageManager.queryIntentActivities(
        mShareIntent,
        PackageManager.GET_META_DATA
    )
    val file = localPath?.let {
        File(it)
    }

    // A null localPath makes file!! throw NullPointerException before anything is started.
    val uri = FileProvider.getUriForFile(
        activity, activity.packageName + ".fileProvider",
        file!!
    )

    intent.putExtra(Intent.EXTRA_STREAM, uri)
    // Each resolved package gets read and write access, because a chooser target has no grant
    // until it is picked.
    for (resolveInfo in resInfoList) {
        val packageName = resolveInfo.activityInfo.packageName
        activity.grantUriPermission(
            packageName,
            uri,
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
    }
    activity.startActivity(mShareIntent)
}

@RequiresApi(29)
@Throws(IOException::class)
fun saveToMediaStore(context: Context, originPath: String, fileName: String, targetPath: String): Uri? {
    // Only names ending in jpg or png, ignoring case, count as images; e.g. "a.JPG" goes to Images
    // and "a.mp4" to Video.
    val isImage = fileName.endsWith("jpg", true) || fileName.endsWith("png", true)
    val contentValues = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        put(MediaStore.MediaColumns.MIME_TYPE, if (isImage) "image/*" else "video/*")
        put(MediaStore.MediaColumns.TITLE, fileName)
        put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + targetPath)
    }
    val external = if (isImage) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    val contentResolver = context.contentResolver
    // Returns null when the resolver refuses the insert.
    val file = contentResolver.insert(external, contentValues) ?: return null
    try {
        // If openOutputStream returns null, nothing is copied, yet the new URI is still returned.
        contentResolver.openOutputStream(file)?.use { outputStream ->
            FileInputStream(originPath).use { it.copyTo(outputStream) }
        }
    } catch (e: IOException) {
        // Deletes the half-written row so a failed copy leaves no empty entry behind, then
        // rethrows.
        contentResolver.delete(file, null, null)
        throw e
    }
    return file
}
