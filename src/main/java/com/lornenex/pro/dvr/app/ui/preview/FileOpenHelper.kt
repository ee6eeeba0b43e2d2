/*
 * Both entry points wrap the same content URI and MIME type in an Intent and grant the receiving
 * app read access to that URI only.
 */
package com.lornenex.pro.dvr.app.ui.preview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.pro.dvr.app.R
import java.io.File

/**
 * Shares or opens the local copy of a dashcam file through this app's FileProvider. Media type 2
 * is a video, any other an image.
 */
object FileOpenHelper {

    fun share(fileInfo: DeviceFileInfo, activity: Activity) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType(mimeType(fileInfo))
            .putExtra(Intent.EXTRA_STREAM, localUri(fileInfo, activity))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The chooser asks for a target every time, titled with the alert_share string.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.alert_share)))
    }

    fun openFile(fileInfo: DeviceFileInfo, activity: Activity) {
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(localUri(fileInfo, activity), mimeType(fileInfo))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(intent)
    }

    private fun mimeType(fileInfo: DeviceFileInfo) = if (fileInfo.mediaType == 2) "video/*" else "image/*"

    /**
     * The authority is the package name plus ".fileProvider", so it must match the provider
     * declared in the manifest. getUriForFile throws IllegalArgumentException when localPath lies
     * outside the provider's configured paths.
     */
    private fun localUri(fileInfo: DeviceFileInfo, activity: Activity): Uri =
        FileProvider.getUriForFile(activity, activity.packageName + ".fileProvider", File(fileInfo.localPath))
}
