/*
 * View callback receiving the folders to display.
 */
package app.filemanage

import com.lornenex.app.lib.device.bean.FolderInfo
import com.lordenor.lib.mvp.MvpView

interface FolderView : MvpView {
    fun showFolders(folders: List<FolderInfo>)
}
