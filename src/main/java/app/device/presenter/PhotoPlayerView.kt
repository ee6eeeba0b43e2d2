/*
 * A FileView that additionally receives the photo list and the current index.
 */
package app.device.presenter

import com.lornenex.app.lib.device.bean.FileInfo

interface PhotoPlayerView : FileView {
    fun showPhotoList(photos: MutableList<FileInfo>, current: Int)
}
