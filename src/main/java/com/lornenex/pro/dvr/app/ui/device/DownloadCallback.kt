/*
 * Relays the download service's callbacks to the fragment's main-looper handler as messages:
 * progress as what 1, errors as what 2, and completion as what 3. The completion message carries
 * the file seen in the latest progress report, so onDownloadComplete depends on onDownloadProgress
 * having run first.
 */
package com.lornenex.pro.dvr.app.ui.device

import android.os.Message
import com.lornenex.app.lib.device.aidl.IDownloadCallback
import com.lornenex.app.lib.device.bean.FileInfo

class DownloadCallback(private val fragment: OTAUpdateFrag) : IDownloadCallback.Stub() {
    override fun onDownloadError(errMessage: String?, info: FileInfo?) {
        // Errors whose file has no name are dropped and never reach the handler.
        if (info?.name == null) return
        val msg = Message()
        msg.obj = info
        msg.what = 2
        fragment.obtainHandler().sendMessage(msg)
    }

    override fun onDownloadedCount(completeIndex: Int, completeSize: Int) {}
    override fun onMaxProgress(maxSizeBytes: Int) {}
    private var mLastFile: FileInfo? = null

    override fun onDownloadProgress(info: FileInfo?) {
        mLastFile = info
        val msg = Message()
        msg.obj = info
        msg.what = 1
        fragment.obtainHandler().sendMessage(msg)
    }

    // The queue is done: the file last reported is the one finished.
    override fun onDownloadComplete() {
        val finished = mLastFile ?: return
        // Cleared so that a second completion with no progress in between sends nothing.
        mLastFile = null
        val msg = Message()
        msg.obj = finished
        msg.what = 3
        fragment.obtainHandler().sendMessage(msg)
    }

}
