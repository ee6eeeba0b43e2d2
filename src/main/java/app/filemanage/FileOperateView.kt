/*
 * View side of a file list: show or replace files, report one file's state, end refresh and edit
 * mode, and return the current selection.
 */
package app.filemanage

import com.lornenex.app.lib.device.bean.FileInfo
import com.lordenor.lib.mvp.MvpView

interface FileOperateView : MvpView {
    fun displayFiles(files: List<FileInfo>)

    fun onFileUpdated(fileInfo: FileInfo, state: Int)

    fun refreshFinished()

    fun updateFiles(files: List<FileInfo>)

    fun selectedFiles(): List<FileInfo>

    fun exitEditMode()

    fun showDownloadDialog()
}
