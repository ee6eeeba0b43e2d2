/*
 * View callback given the output FileInfo once loaded; it may be null.
 */
package app.device.presenter

import com.lornenex.app.lib.device.bean.FileInfo
import com.lordenor.lib.mvp.MvpView

interface VideoEditView : MvpView {
    fun onOutputFileLoaded(fileInfo: FileInfo?)
}
