/*
 * Base presenter for file views that turns single-file actions into repository task calls and
 * reports the results back to the view. Each action wraps the file in a one-item list through
 * buildFileList, which marks the file selected and stamps it with an action code: 2 in addFile and
 * 3 in syncFileToAlbum. The same code is then passed to view.updateFile. Steps are chained with
 * concatMap so they run in order, and each action sets the shared mBuilder's load type just before
 * building its callback.
 */
package app.device.presenter

import android.content.Context
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.bean.FolderInfo
import com.lornenex.app.lib.device.factory.FileManagerFactory
import com.lornenex.app.lib.device.factory.FileRepository
import com.lornenex.app.lib.device.mvp.BaseUrlPresenter
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.ObserverCallback
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

abstract class FilePresenter<V : FileView>(context: Context) : BaseUrlPresenter<V>(context) {
    /**
     * The factory builds this from mBuilder on the first getRepository call.
     */
    private val repository: Lazy<FileRepository> = lazy { FileManagerFactory.getFileManager(mBuilder) }

    /**
     * 将当前文件加入任务列表，并刷新文件列表
     */
    fun addFile(fileInfo: FileInfo) {
        ifViewAttached {
            // Set inside the attached check, so mBuilder is untouched when no view is attached.
            // The add starts only once the timer or the immediate value emits, and the selected
            // size is read only after the add emits.
            mBuilder.setLoadType(MvpConfig.NONE).setRegisterRxCallback()
            // 类型为 1 的文件延迟 300 毫秒后再加入任务
            (if (fileInfo.mediaType == 1) Observable.timer(300L, TimeUnit.MILLISECONDS) else Observable.just(0L))
                .concatMap { getRepository().addFileListToTask(buildFileList(fileInfo, 2), 2) }
                .concatMap { getRepository().selectedFileSize }
                // 创建代理对象
                .subscribe(object : ObserverCallback<Long>(mBuilder.build(it)) {
                    // The emitted selected size is not used; any emission opens the download dialog.
                    override fun onNext(currentSize: Long) {
                        it.showDownloadDialog()
                    }
                })
        }
    }

    /**
     * 刷新文件的下载状态
     */
    fun refreshDownloadState(folderInfo: FolderInfo, fileInfo: FileInfo) {
        ifViewAttached {
            mBuilder.setLoadType(MvpConfig.NONE).setRegisterRxCallback()
            getRepository().refreshDownloadState(folderInfo, fileInfo)
                .subscribe(object : ObserverCallback<FileInfo>(mBuilder.build(it)) {
                    override fun onNext(file: FileInfo) {
                        // The 2 matches the action code that addFile stamps through buildFileList.
                        it.updateFile(file, 2)
                    }
                })
        }
    }

    fun syncFileToAlbum(fileInfo: FileInfo) {
        ifViewAttached {
            mBuilder.setLoadType(MvpConfig.LOADING_DIALOG).setRegisterRxCallback()
            // The sync call takes no file argument, so the file reaches the repository only
            // through this preceding add with action 3.
            getRepository().addFileListToTask(buildFileList(fileInfo, 3), 3)
                .concatMap { getRepository().syncFileToAlbum() }
                .subscribe(object : ObserverCallback<FileInfo>(mBuilder.build(it)) {
                    override fun onNext(file: FileInfo) {
                        // Called once for each FileInfo the sync emits, with the same action code
                        // 3.
                        it.updateFile(file, 3)
                    }
                })
        }
    }

    /**
     * 构建文件列表
     */
    private fun buildFileList(fileInfo: FileInfo, action: Int): MutableList<FileInfo> {
        val fileList: MutableList<FileInfo> = mutableListOf()
        // Changes the caller's FileInfo in place, so the selected flag and the action stay set on
        // that object after the call returns.
        fileInfo.isSelected = true
        fileInfo.useAction = action
        fileList.add(fileInfo)
        return fileList
    }

    /**
     * Not called in this class; each subclass supplies it.
     */
    abstract fun onRefreshState(sourceInfo: FolderInfo, fileInfo: FileInfo)

    fun getRepository(): FileRepository {
        return this.repository.value
    }
}
