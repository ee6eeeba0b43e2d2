/*
 * View callbacks for a download dialog and for updating one FileInfo by an action code.
 */
package app.device.presenter

import com.lornenex.app.lib.device.bean.FileInfo
import com.lordenor.lib.mvp.MvpView

interface FileView : MvpView {
    fun showDownloadDialog()

    fun updateFile(fileInfo: FileInfo, action: Int)
}
