/*
 * Adds to the device package's FileView: showing and updating a FileInfo, and showing DrivingInfo.
 */
package app.file.presenter

import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.parse.control.entity.DrivingInfo

interface FileView : app.device.presenter.FileView {
    fun showFileInfo(fileInfo: FileInfo)

    fun showDrivingInfo(drivingInfo: DrivingInfo)

    fun updateFileInfo(fileInfo: FileInfo)
}
