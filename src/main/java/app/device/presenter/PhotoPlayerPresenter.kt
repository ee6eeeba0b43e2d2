/*
 * Loads a folder's files through the inherited repository, keeps those sharing the opened file's
 * media type and hands the view that list plus the opened file's index; a state refresh reruns it.
 */
package app.device.presenter

import android.content.Context
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.bean.FolderInfo
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.ObserverCallback

class PhotoPlayerPresenter(context: Context) : FilePresenter<PhotoPlayerView>(context) {

    /**
     * Shows the folder's files of the same media type as fileInfo, opened at fileInfo.
     */
    fun initPhotos(folderInfo: FolderInfo, fileInfo: FileInfo) {
        ifViewAttached {
            mBuilder.setLoadType(MvpConfig.NONE)
            getRepository().getFileListByFolder(folderInfo)
                .subscribe(object : ObserverCallback<List<FileInfo>>(mBuilder.build(it)) {
                    override fun onNext(fileList: List<FileInfo>) {
                        val photos = fileList.filter { file -> file.mediaType == fileInfo.mediaType }.toMutableList()
                        // Example: the folder holds video v1 and photos p1 and p2, and p2 is
                        // opened; the view gets [p1, p2] and 1. An id matching no kept file gives
                        // -1.
                        it.showPhotoList(photos, photos.indexOfFirst { file -> file.id == fileInfo.id })
                    }
                })
        }
    }

    override fun onRefreshState(sourceInfo: FolderInfo, fileInfo: FileInfo) {
        initPhotos(sourceInfo, fileInfo)
    }
}
