/*
 * Forwards download-service callbacks to the dialog's main-looper handler as messages, so the
 * dialog updates on the main thread instead of the binder thread that calls the stub. Per-file
 * progress and maximum-progress events are ignored.
 */
package com.lornenex.pro.dvr.app.ui.media

import android.os.Message
import com.lornenex.app.lib.device.aidl.IDownloadCallback
import com.lornenex.app.lib.device.bean.FileInfo

class MediaDownloadCallback(private val frag: MediaDownloadDialogFrag) : IDownloadCallback.Stub() {

    override fun onDownloadProgress(info: FileInfo?) {
        // 每个文件的进度
    }

    override fun onMaxProgress(max: Int) {
        // 最大进度
    }

    /**
     * what is MSG_PROGRESS; count and total go to arg1 and arg2 for the title.
     */
    override fun onDownloadedCount(count: Int, total: Int) {
        // 进度
        val message = Message().also {
            it.what = MediaDownloadDialogFrag.MSG_PROGRESS
            it.arg1 = count
            it.arg2 = total
        }
        frag.getHandler().sendMessage(message)
    }

    /**
     * The error text and file info are dropped; the dialog only learns that the download failed.
     */
    override fun onDownloadError(message: String?, fileInfo: FileInfo?) {
        // 下载失败回调
        frag.getHandler().sendEmptyMessage(MediaDownloadDialogFrag.MSG_FAIL)
    }

    override fun onDownloadComplete() {
        // 下载成功回调
        frag.getHandler().sendEmptyMessage(MediaDownloadDialogFrag.MSG_COMPLETE)
    }
}
