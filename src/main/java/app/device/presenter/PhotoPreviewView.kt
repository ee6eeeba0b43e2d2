/*
 * View callbacks of a photo preview: file info, media info, a result file and a notice that the
 * preview has started.
 */
package app.device.presenter

import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.PreviewMediaInfo
import com.lordenor.lib.mvp.MvpView

interface PhotoPreviewView : MvpView {
    fun showFileInfo(fileInfo: DeviceFileInfo)

    fun showMediaInfo(photoInfo: PreviewMediaInfo)

    fun showResult(result: DeviceFileInfo)

    fun onPreviewStarted()
}
