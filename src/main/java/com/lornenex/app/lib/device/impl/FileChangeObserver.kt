/*
 * Watches the external MediaStore files collection and passes each change URI to a callback on the
 * handler's looper, which is the main looper by default. It drops repeats of the last forwarded
 * URI until a clear runs 3 seconds after the latest forwarded change.
 */
package com.lornenex.app.lib.device.impl

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

class FileChangeObserver(
    private val handler: Handler = Handler(Looper.getMainLooper()),
    private val fileChangeCallback: (uri: Uri?) -> Unit
) : ContentObserver(handler) {

    private var lastUri: Uri? = null

    private val clearRunnable = Runnable {
        lastUri = null
    }

    private fun scheduleClear() {
        // Removing the pending clear first restarts the 3000 ms window from this forwarded change.
        handler.removeCallbacks(clearRunnable)
        handler.postDelayed(clearRunnable, 3000)
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        // A repeat of the last forwarded URI, null included, is dropped and does not reschedule
        // the clear. For example, the same URI at 0 s and 2 s fires once, then fires again at 3.5
        // s because the clear ran at 3 s.
        if (lastUri == uri) {
            //避免频繁触发
            return
        }
        lastUri = uri
        fileChangeCallback.invoke(uri)
        scheduleClear()
    }

    companion object {
        @JvmStatic
        fun registerObserver(context: Context, observer: FileChangeObserver) {
            // Passing true also delivers changes to URIs below the files collection.
            context.contentResolver.registerContentObserver(
                MediaStore.Files.getContentUri("external"),
                true,
                observer
            )
        }

        @JvmStatic
        fun unregisterObserver(context: Context, observer: FileChangeObserver) {
            context.contentResolver.unregisterContentObserver(observer)
        }
    }
}
