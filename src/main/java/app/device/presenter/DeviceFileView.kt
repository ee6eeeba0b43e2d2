/*
 * View callbacks for one device file: preview placed into a FrameLayout, lock outcome, saved or
 * refreshed file info, a loading state and a queued download.
 */
package app.device.presenter

import android.widget.FrameLayout
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lordenor.lib.mvp.MvpView

interface DeviceFileView : MvpView {
    fun showPreview(content: FrameLayout, highResolution: Boolean)

    fun updateLockStatus(success: Boolean)

    fun onFileSaved(fileInfo: DeviceFileInfo)

    fun showLoading()

    fun onDownloadTaskAdded()

    fun onFileInfoRefreshed(fileInfo: DeviceFileInfo)
}
