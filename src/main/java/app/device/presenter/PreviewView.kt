/*
 * A DeviceFileView that also receives a PreviewMediaInfo list to show.
 */
package app.device.presenter

import com.lornenex.app.lib.device.module.PreviewMediaInfo

interface PreviewView : DeviceFileView {
    fun showPreviewList(photoInfo: PreviewMediaInfo)
}
