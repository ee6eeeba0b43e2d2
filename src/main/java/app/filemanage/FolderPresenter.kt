/*
 * Sets up the file manager for folder browsing and loads a folder's child folders. Construction
 * clears FileManagerFactory, registers FileManagerImpl and then gives the manager its folder
 * resource strings. loadFolder shows the children with a loading dialog and then starts the
 * folder's file list.
 */
package app.filemanage

import android.content.Context
import com.lornenex.app.lib.device.bean.FolderInfo
import com.lornenex.app.lib.device.bean.FolderResConfig
import com.lornenex.app.lib.device.factory.FileManagerFactory
import com.lornenex.app.lib.device.mvp.BaseUrlPresenter
import com.lornenex.app.lib.novatek.control.impl.file.FileManagerImpl
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.ObserverCallback
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import app.res.R2

class FolderPresenter(context: Context) : BaseUrlPresenter<FolderView>(context) {
    private val fileService by lazy { FileManagerFactory.getFileManager(mBuilder) }


    /**
     * fileService is lazy, so its first access inside initFolderConfig comes after the reset and
     * the class registration. Changing this order would bind the presenter to whatever class the
     * factory held before.
     */
    init {
        FileManagerFactory.reset()
        FileManagerFactory.setFileManagerClass(FileManagerImpl::class.java)
        initFolderConfig()
    }

    /**
     * Passes the three album string ids to the builder in a single set call.
     */
    fun initFolderConfig() {
        fileService
            .initFolderResConfig(
                FolderResConfig.Builder()
                    .set(
                        R2.StringRes2.album_tab_normal,
                        R2.StringRes2.album_tab_event,
                        R2.StringRes2.album_photo,
                    )
                    .build()
            )
    }


    /**
     * showFolders runs inside flatMap on the thread that emits the child list, before initFileList
     * subscribes. Errors go to the ObserverCallback built from mBuilder.
     */
    fun loadFolder(folderInfo:FolderInfo) {
        ifViewAttached {view->
            mBuilder.setLoadType(MvpConfig.LOADING_DIALOG).setRegisterRxCallback()
            fileService.getChildFolderList(folderInfo).flatMap(object : Function<List<FolderInfo>, ObservableSource<Unit>> {
                override fun apply(folderList: List<FolderInfo>): ObservableSource<Unit> {
                    view.showFolders(folderList)
                    return fileService.initFileList(folderInfo)
                }
            }).subscribe(object : ObserverCallback<Unit>(mBuilder.build(view)) {
                override fun onNext(t: Unit) {
                    // 这里没有做处理
                }
            })
        }
    }

}
