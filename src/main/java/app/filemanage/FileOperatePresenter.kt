/*
 * Lists, deletes and queues downloads of files for an attached FileOperateView by chaining Rx
 * observables from a file manager that FileManagerFactory builds with the shared mBuilder. Each
 * action sets the builder's load type first and then builds an ObserverCallback for the view from
 * it, so that setting applies to that chain. The delete chains set isDeleting when they subscribe,
 * and scheduleReset clears it on the main thread 3000 ms after a delete completes or is cancelled.
 * Delete results pass through SelectingMapProvider.mapFiles before they reach the view's
 * updateFiles.
 */
package app.filemanage

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.bean.FolderInfo
import com.lornenex.app.lib.device.factory.FileManagerFactory
import com.lornenex.app.lib.device.mvp.BaseUrlPresenter
import com.lornenex.app.lib.parse.control.map.SelectingMapProvider
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.ObserverCallback
import com.lordenor.lib.net.RetrofitClient
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import app.device.media.TrimCallback

class FileOperatePresenter(context: Context) : BaseUrlPresenter<FileOperateView>(context) {
    /**
     * Resolved once per presenter on first use, so the implementation is whichever class
     * FileManagerFactory holds at that moment.
     */
    private val fileService by lazy { FileManagerFactory.getFileManager(mBuilder) }
    /**
     * True from a delete chain's subscription until resetRunnable runs on the main handler.
     */
    private var isDeleting = false;
    /**
     * Holds only the subscription of the selected-files delete chain.
     */
    private val deleteDisposables by lazy { CompositeDisposable() }


    /**
     * The caller's loadType goes into the builder, so the caller chooses the loading UI. Every
     * emitted list replaces the view's display through displayFiles.
     */
    fun loadFolderFiles(folderInfo: FolderInfo, loadType: Int) {
        ifViewAttached {
            mBuilder.setLoadType(loadType)
            fileService.getFileList(folderInfo)
                .subscribe(object : ObserverCallback<List<FileInfo>>(mBuilder.build(it)) {
                    override fun onNext(fileList: List<FileInfo>) {
                        it.displayFiles(fileList)
                    }
                })
        }
    }

    fun deleteSelectedFiles(fileDelCallback: TrimCallback) {
        deleteSelectedFilesWithCallback(fileDelCallback)
    }

    fun downloadSelectedFiles() {
        addFilesToDownload()
    }

    /**
     * A plain Observer is used here, so no builder callback or loading UI is involved, and errors
     * and completion are ignored. Each emitted file is reported with state 3.
     */
    fun loadLatestUpdateFile() {
        ifViewAttached {
            fileService.getLatestUpdateFileInfo().subscribe(
                object : Observer<FileInfo> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(t: FileInfo) {
                        it.onFileUpdated(t, 3)
                    }
                }
            )
        }
    }

    /**
     * Runs without loading UI. Each refreshed file is reported with state 2, and refreshFinished
     * is called only on completion, after the base completion handling.
     */
    fun refreshFolderDownloadState(folderInfo: FolderInfo) {
        ifViewAttached {
            mBuilder.setLoadType(MvpConfig.NONE)
            fileService.refreshDownloadState(folderInfo, null)
                .subscribe(object : ObserverCallback<FileInfo>(mBuilder.build(it)) {
                    override fun onNext(fileInfo: FileInfo) {
                        it.onFileUpdated(fileInfo, state = 2)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        it.refreshFinished()
                    }
                })
        }
    }

    /**
     * Each file emitted by delLocalFileAndroidQ is mapped on its own. Because flatMap is used, the
     * inner mappings may finish in any order, so the view can receive files in a different order
     * than the deletes emitted them.
     */
    fun deleteLocalFiles() {
        ifViewAttached {
            mBuilder.setLoadType(MvpConfig.LOADING_DIALOG).setRegisterRxCallback()
            fileService
                .delLocalFileAndroidQ()
                .flatMap(object : Function<FileInfo, ObservableSource<FileInfo>> {
                    override fun apply(file: FileInfo): ObservableSource<FileInfo> {
                        return SelectingMapProvider.createProvider(mBuilder)
                            .mapFiles(listOf(file))
                            .map(object : Function<List<FileInfo>, FileInfo> {
                                override fun apply(t: List<FileInfo>): FileInfo {
                                    // The mapped list is dropped and the original FileInfo is
                                    // passed on, so the view gets the unmapped file once its
                                    // mapping emits.
                                    return file
                                }
                            })
                    }
                })
                .subscribe(
                    object : ObserverCallback<FileInfo>(mBuilder.build(it)) {
                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            // Set after the base subscription handling, so the flag marks a chain
                            // that is already running.
                            isDeleting = true
                        }

                        override fun onNext(data: FileInfo) {
                            // 这里onNext代表删除了一个文件
                            it.updateFiles(listOf(data))
                        }

                        override fun onComplete() {
                            super.onComplete()
                            // Clears isDeleting 3000 ms after the last file, not right away.
                            scheduleReset()
                        }
                    })
        }
    }

    /**
     * Queues the view's selected files as task type 1, asks the service to delete them, then maps
     * the deleted list before it updates the view. Global Retrofit timeouts are raised for the
     * whole chain and restored in onComplete and in onError.
     */
    private fun deleteSelectedFilesWithCallback(fileDelCallback: TrimCallback) {
        ifViewAttached {
            mBuilder.setLoadType(MvpConfig.LOADING_DIALOG)
            // These timeouts are global, so every other request made through RetrofitClient while
            // this delete runs also gets TIMEOUT for all three values.
            RetrofitClient.setGlobalTimeouts(TIMEOUT,TIMEOUT,TIMEOUT)
            fileService.addFileListToTask(it.selectedFiles(), 1)
                .flatMap(object : Function<Unit, ObservableSource<out List<FileInfo>>> {
                    override fun apply(it: Unit): ObservableSource<out List<FileInfo>> {
                        return fileService.deleteFile()
                    }
                }).flatMap(object : Function<List<FileInfo>, ObservableSource<List<FileInfo>>> {
                    override fun apply(fileList: List<FileInfo>): ObservableSource<List<FileInfo>> {
                        return SelectingMapProvider
                            .createProvider(mBuilder)
                            .mapFiles(fileList)
                    }
                })
                .subscribe(object :
                    ObserverCallback<List<FileInfo>>(mBuilder.build(it)) {
                    override fun onNext(dataList: List<FileInfo>) {
                        it.updateFiles(dataList)
                    }

                    // fileDelCallback.onStarted fires when the chain subscribes, before any file
                    // is deleted. The caller is released at once while loading is shown here.
                    override fun onSubscribe(d: Disposable) {
                        isDeleting = true
                        deleteDisposables.add(d)
                        it.exitEditMode()
                        fileDelCallback.onStarted()
                    }

                    override fun onComplete() {
                        // The default timeouts are restored before the reset of isDeleting is
                        // scheduled.
                        RetrofitClient.resetToDefaults()
                        scheduleReset()
                    }

                    override fun onError(e: Throwable) {
                        // The callback receives the error first and then onFinished(false).
                        fileDelCallback.onError(e)
                        fileDelCallback.onFinished(false)
                        RetrofitClient.resetToDefaults()
                    }
                })
        }
    }

    /**
     * The pending reset is removed before a new one is posted, so only one is ever queued. For
     * example, calls at 0 ms and at 1000 ms clear isDeleting at 4000 ms, not at 3000 ms.
     */
    fun scheduleReset() {
        handler.removeCallbacks(resetRunnable)
        handler.postDelayed(resetRunnable, 3000)
    }

    /**
     * The reset is scheduled before the view check, so isDeleting is cleared even when no view is
     * attached. The cancel request runs without loading UI.
     */
    fun cancelDelete() {
        scheduleReset()
        ifViewAttached {
            mBuilder.setLoadType(MvpConfig.NONE)
            fileService.cancelDelete()
                .subscribe(object : ObserverCallback<Unit>(mBuilder.build(it)) {
                    override fun onNext(t: Unit) {
                    }
                })
        }
    }

    /**
     * Maps each batch from deleteInternalFile as a whole list, unlike deleteLocalFiles, which maps
     * one file at a time.
     */
    fun deleteFiles() {
        ifViewAttached {
            mBuilder.setLoadType(MvpConfig.LOADING_DIALOG).setRegisterRxCallback()
            fileService
                .deleteInternalFile()
                .flatMap(object : Function<List<FileInfo>, ObservableSource<List<FileInfo>>> {
                    override fun apply(fileList: List<FileInfo>): ObservableSource<List<FileInfo>> {
                        return SelectingMapProvider
                            .createProvider(mBuilder)
                            .mapFiles(fileList)
                    }
                })
                .subscribe(
                    object : ObserverCallback<List<FileInfo>>(mBuilder.build(it)) {
                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            isDeleting = true
                        }

                        override fun onNext(dataList: List<FileInfo>) {
                            it.updateFiles(dataList)
                        }

                        override fun onComplete() {
                            super.onComplete()
                            scheduleReset()
                        }
                    })
        }
    }

    private fun addFilesToDownload() {
        ifViewAttached {
            // Runs without loading UI, so the only visible feedback is leaving edit mode and then
            // the download dialog.
            mBuilder.setLoadType(MvpConfig.NONE)
            // Files are added with task type 2. The size from getSelectedFileSize is ignored. Edit
            // mode is left when the chain starts and the download dialog opens when it completes.
            fileService.addFileListToTask(it.selectedFiles(), 2).flatMap(
                object : Function<Unit, ObservableSource<Long>> {
                    override fun apply(it: Unit): ObservableSource<Long> {
                        return fileService.getSelectedFileSize()
                    }
                })
                .subscribe(object : ObserverCallback<Long>(mBuilder.build(it)) {
                    override fun onNext(t: Long) {
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        it.exitEditMode()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        it.showDownloadDialog()
                    }
                })
        }
    }


    fun handleUri(uri: Uri?) {}

    companion object {
        /**
         * Used for all three arguments of RetrofitClient.setGlobalTimeouts during the
         * selected-files delete.
         */
        const val TIMEOUT = 60L
    }

    /**
     * Bound to the main looper, so resetRunnable always changes isDeleting on the main thread.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    /**
     * A single instance, so removeCallbacks in scheduleReset can find and drop the pending reset.
     */
    private val resetRunnable = Runnable {
        isDeleting = false
    }
}
