/*
 * Drives a file-manager screen (a TrimVideoView) from device data. Most public methods first set
 * the load type on the shared mBuilder and check that a view is attached. They then chain
 * device-bridge calls with RxJava flatMap steps, and many of the private mapper classes push an
 * intermediate result to the view before returning the next bridge call. The final observer shows
 * the last value; ObserverCallback subclasses also get a loading delegate built from mBuilder
 * after the load type is set. Thumbnail requests keep their subscription in disposable so
 * dispose() can cancel the latest one, and detachView clears the bridge's list before the base
 * detach.
 */
package app.device.media

import android.content.Context
import app.control.impl.PlayerChoose
import app.control.impl.PlayerChooseImpl
import com.lornenex.app.lib.device.BaseDeviceBridge
import com.lornenex.app.lib.device.DeviceManagerImpl
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.DiskInfo
import com.lornenex.app.lib.device.module.FolderInfo
import com.lornenex.app.lib.device.mvp.BaseUrlPresenter
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.net.ObserverCallback
import com.lordenor.lib.utils.RetryWithDelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function

class FileManagePresenter(context: Context) : BaseUrlPresenter<TrimVideoView>(context) {

    /**
     * Built on first access of deviceBridge and given mBuilder. detachView also reads
     * deviceBridge, so it creates the bridge even if no other method ran first.
     */
    private val deviceBridgeLazy = lazy { DeviceManagerImpl(mBuilder) }
    private val cacheBridgeLazy = lazy { PlayerChooseImpl(mBuilder) }
    /**
     * Every mapper class reaches the bridge through presenter.deviceBridge, which is why most of
     * them take the presenter as a constructor argument.
     */
    private val deviceBridge: BaseDeviceBridge
        get() = deviceBridgeLazy.value
    private val cacheBridge: PlayerChoose
        get() = cacheBridgeLazy.value

    /**
     * Set only by ThumbnailObserver when a thumbnail request subscribes. Each getThumbnailPath
     * call replaces it, so dispose() reaches only the latest thumbnail request.
     */
    var disposable: Disposable? = null
        private set


    /**
     * Runs setFileUseState(1), then turns refresh and edit mode off and refreshes the list. It
     * shows that list, then calls deleteMultiFile(isLocal), and each list it emits is removed from
     * the view. fileDelCallback receives onStarted at subscription, and onError followed by
     * onFinished(false) on failure.
     */
    fun deleteFile(isLocal: Boolean, fileDelCallback: TrimCallback) {
        ifViewAttached { view: TrimVideoView ->
            mBuilder.setLoadType(MvpConfig.LOADING_DIALOG)
            deviceBridge.setFileUseState(1)
                .flatMap(RefreshListAfterHideMapper(view, this))
                .flatMap(DeleteMultiFileMapper(view, this, isLocal))
                .subscribe(DeleteFileObserver(this, fileDelCallback, view, mBuilder.build(view)))
        }
    }

    fun notifyFileState(path: String, state: Int) {
        // Here the load type is set outside ifViewAttached, so it changes mBuilder even when no
        // view is attached; deleteLocalFileAndroidQ, loadFolderFiles, markFileUseState and the
        // later selection methods do the same.
        mBuilder.setLoadType(MvpConfig.NONE)
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.notifyFileState(path, state).subscribe(FileInfoObserver(view, mBuilder.build(view)))
        }
    }

    fun observeCurrentPlayer() {
        // Subscribes with no observer, so emitted values are dropped and the subscription is not
        // added to mCompositeDisposable.
        cacheBridge.observeCurrentPlayer().subscribe()
    }


    fun cancelDeleteFile() {
        ifViewAttached { view: TrimVideoView ->
            mBuilder.setLoadType(MvpConfig.NONE)
            // DeleteCancelObserver ignores the emitted Boolean, so only the loading delegate
            // reacts to this stream.
            deviceBridge.cancelDeleteFile().subscribe(DeleteCancelObserver(mBuilder.build(view)))
        }
    }


    fun deleteLockedFile() {
        ifViewAttached { view: TrimVideoView ->
            mBuilder.setLoadType(MvpConfig.LOADING_DIALOG)
            // Each DeviceFileInfo that deleteLockedFile(false) emits is removed from the view as
            // it arrives.
            deviceBridge.deleteLockedFile(false)
                .subscribe(FileDeleteObserver(view, mBuilder.build(view)))
        }
    }

    fun deleteLocalFileAndroidQ() {
        mBuilder.setLoadType(MvpConfig.LOADING_DIALOG)
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.delLocalFileAndroidQ()
                .subscribe(SingleFileDeleteObserver(view, mBuilder.build(view)))
        }
    }

    fun deleteMultiInternalFile() {
        ifViewAttached { view: TrimVideoView ->
            mBuilder.setLoadType(MvpConfig.LOADING_DIALOG)
            // Each list the bridge emits is passed to view.removeFiles.
            deviceBridge.deleteMultiInternalFile().subscribe(ListRefreshObserver(view, mBuilder.build(view)))
        }
    }

    /**
     * With loadFirst true, initFileList(refresh) must emit before the folder is read. Otherwise
     * Observable.just(0L) starts the chain at once. FolderListMapper ignores the value either way.
     * For example, loadFirst=false emits 0L, then getFileList(refresh, folderInfo) runs, then
     * showFiles. refresh has a default but comes before required parameters, so callers that omit
     * it must name the others.
     */
    fun loadFolderFiles(refresh: Boolean = false, folderInfo: FolderInfo, loadFirst: Boolean) {
        mBuilder.setLoadType(MvpConfig.LOADING_REFRESH)
        ifViewAttached { view: TrimVideoView ->
            (if (loadFirst) deviceBridge.initFileList(refresh) else Observable.just(
                0L)).flatMap(FolderListMapper(this, refresh, folderInfo))
                .subscribe(FolderListObserver(view, mBuilder.build(view)))

        }
    }

    /**
     * For types other than 3 the path is getFileCount, then preloadFileListByPage(page), then
     * getCacheFileListByPage(type, page), then showFiles. retryWhen wraps the whole chain, so a
     * retry resubscribes from the first bridge call, including the count or remote read.
     */
    fun loadFileList(type: Int, page: Int) {
        ifViewAttached { view: TrimVideoView ->
            mBuilder.setLoadType(MvpConfig.LOADING_REFRESH)
            // type 3 reads the remote photo list instead of counting and preloading a page
            (if (type == 3) {
                deviceBridge.getRemotePhotoFileList()
            } else {
                // The count emitted here is ignored by PreloadCountMapper; only page chooses what
                // is preloaded.
                deviceBridge.getFileCount().flatMap(PreloadCountMapper(this, page))
            }).flatMap(FileListPageMapper(type, this, page))
                .retryWhen(RetryWithDelay(3, 3000))
                .subscribe(PageListObserver(view, mBuilder.build(view)))
        }
    }

    /**
     * The path is preload(page), then the cached page for type, then showFiles, then
     * isSelectedAll, and finally setAllSelected. A retry re-runs the preload as well.
     */
    fun preloadFileList(type: Int, page: Int) {
        ifViewAttached { view: TrimVideoView ->
            mBuilder.setLoadType(MvpConfig.LOADING_REFRESH)
            deviceBridge.preloadFileListByPage(page)
                .flatMap(CachePageMapper(this, type, page))
                .flatMap(AllSelectedAfterListMapper(view, this))
                .retryWhen(RetryWithDelay(3, 3000))
                .subscribe(PreloadObserver(view, mBuilder.build(view)))
        }
    }

    /**
     * Runs setFileUseState(2), then turns refresh and edit mode off and refreshes the list.
     * FileListObserver shows the list and then opens the download dialog on completion.
     */
    fun markFileUseState() {
        mBuilder.setLoadType(MvpConfig.NONE)
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.setFileUseState(2)
                .flatMap(RefreshListMapper(view, this))
                .subscribe(FileListObserver(view, mBuilder.build(view)))
        }
    }

    fun setSelectAllState(selected: Boolean) {
        mBuilder.setLoadType(MvpConfig.NONE)
        // Order: apply the flag, read the selected count and pass it to showSelectedCount, then refresh
        // and show the list. The select-all flag goes to setAllSelected.
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.setSelectAllState(selected)
                .flatMap(SelectedCountMapper(this))
                .flatMap(RefreshListAfterSizeMapper(view, this))
                .flatMap(SelectedAllAfterListMapper(view, this))
                .subscribe(SelectAllStateObserver(view, mBuilder.build(view)))
        }
    }

    fun refreshDownloadState() {
        mBuilder.setLoadType(MvpConfig.NONE)
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.refreshDownloadState().subscribe(FileStateObserver(view, mBuilder.build(view)))
        }
    }

    /**
     * Shows the updated item first, then the selected count, then the select-all flag. Each step
     * waits for the previous bridge call to emit.
     */
    fun setItemSelectState(data: DeviceFileInfo) {
        mBuilder.setLoadType(MvpConfig.NONE)
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.setItemSelectState(data)
                .flatMap(SelectItemMapper(view, this))
                .flatMap(SelectedAllMapper(view, this))
                .subscribe(FileUseStateObserver(view, mBuilder.build(view)))
        }
    }

    fun enableFileSelector(enable: Boolean) {
        mBuilder.setLoadType(MvpConfig.NONE)
        // The Boolean from enableFileSelector goes to setRefreshEnabled, enable to setEditMode.
        // The selected count then goes to showSelectedCount and the select-all flag to setAllSelected.
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.enableFileSelector(enable)
                .flatMap(SelectionMapper(view, enable, this))
                .flatMap(RefreshCountMapper(view, this))
                .flatMap(AllSelectedMapper(view, this))
                .subscribe(LoadingStateObserver(view, mBuilder.build(view)))
        }
    }

    fun refreshFileState(data: DeviceFileInfo) {
        mBuilder.setLoadType(MvpConfig.NONE)
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.refreshFileState(data).subscribe(FileRefreshObserver(view, mBuilder.build(view)))
        }
    }

    /**
     * The CommonInfo result is ignored, so only the loading delegate reacts.
     */
    fun stopFile(diskInfo: DiskInfo) {
        mBuilder.setLoadType(MvpConfig.NONE)
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.stopFile(diskInfo).subscribe(CommonInfoObserver(mBuilder.build(view)))
        }
    }

    /**
     * fileUseState goes both to setFileUseState and to moveOrCopyFile. Only edit mode is turned
     * off here, and the refresh state is left as it was. Progress comes from each DiskInfo the
     * move or copy emits.
     */
    fun moveOrCopyFile(diskInfo: DiskInfo, fileUseState: Int) {
        mBuilder.setLoadType(MvpConfig.NONE)
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.setFileUseState(fileUseState)
                .flatMap(RefreshStateMapper(view, this))
                .flatMap(MoveCopyMapper(view, this, diskInfo, fileUseState))
                .subscribe(DiskStateObserver(view, mBuilder.build(view)))
        }
    }

    /**
     * Sets no load type and uses no loading delegate. ThumbnailObserver stores its subscription in
     * disposable so dispose() can stop it.
     */
    fun getThumbnailPath(topIndexFileInfo: DeviceFileInfo, bottomIndexFileInfo: DeviceFileInfo) {
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.getThumbnailPath(topIndexFileInfo, bottomIndexFileInfo)
                .subscribe(ThumbnailObserver(this, view))
        }
    }

    /**
     * The bridge's list is cleared before the base class detaches the view.
     */
    override fun detachView() {
        deviceBridge.clearList()
        super.detachView()
    }

    /**
     * Only the most recently stored thumbnail subscription is disposed; earlier ones remain in
     * mCompositeDisposable. Before any thumbnail request the field is null and nothing happens.
     * The field keeps the disposed handle, so calling this again has no further effect.
     */
    fun dispose() {
        disposable?.dispose()
    }


    /**
     * Ignores the Boolean from setFileUseState and switches refresh and edit mode off before the
     * bridge refreshes the list. It behaves the same as RefreshListAfterHideMapper.
     */
    private class RefreshListMapper internal constructor(private val view: TrimVideoView,
                                                         private val presenter: FileManagePresenter) :
        Function<Boolean, ObservableSource<out List<DeviceFileInfo>>> {
        override fun apply(t: Boolean): ObservableSource<out List<DeviceFileInfo>> {
            view.setRefreshEnabled(false)
            view.setEditMode(false)
            return presenter.deviceBridge.refreshList()
        }
    }

    /**
     * Used by markFileUseState: each refreshed list is shown and, after normal completion, the
     * download dialog opens.
     */
    private class FileListObserver internal constructor(private val view: TrimVideoView,
                                                        loading: AbNetDelegate) :
        ObserverCallback<List<DeviceFileInfo>>(loading) {
        override fun onNext(dataList: List<DeviceFileInfo>) {
            view.showFileList(dataList)
        }

        /**
         * showDownloadDialog runs on every normal completion: the view opens the download dialog
         * for the files just marked.
         */
        override fun onComplete() {
            super.onComplete()
            view.showDownloadDialog()
        }
    }

    /**
     * Used by deleteMultiInternalFile to remove each emitted list of files from the view.
     */
    private class ListRefreshObserver internal constructor(private val view: TrimVideoView,
                                                           loading: AbNetDelegate) :
        ObserverCallback<List<DeviceFileInfo>>(loading) {
        override fun onNext(dataList: List<DeviceFileInfo>) {
            view.removeFiles(dataList)
        }
    }

    /**
     * Used by preloadFileList; it calls showFiles where the selection mappers call showFileList,
     * then asks whether every file is selected.
     */
    private class AllSelectedAfterListMapper internal constructor(private val view: TrimVideoView,
                                                                 private val presenter: FileManagePresenter) :
        Function<List<DeviceFileInfo>, ObservableSource<out Boolean>> {
        override fun apply(t: List<DeviceFileInfo>): ObservableSource<out Boolean> {
            view.showFiles(t)
            return presenter.deviceBridge.isSelectedAll()
        }
    }

    /**
     * The view's refresh flag comes from the stream value, while edit mode comes from the enable
     * value captured when the mapper was built.
     */
    private class SelectionMapper internal constructor(private val view: TrimVideoView,
                                                       private val enable: Boolean,
                                                       private val presenter: FileManagePresenter) :
        Function<Boolean, ObservableSource<out Int>> {
        override fun apply(t: Boolean): ObservableSource<out Int> {
            view.setRefreshEnabled(t)
            view.setEditMode(enable)
            return presenter.deviceBridge.getSelectedCount()
        }
    }

    /**
     * Shows the selected count, then refreshes the list that AllSelectedMapper will show.
     */
    private class RefreshCountMapper internal constructor(private val view: TrimVideoView,
                                                          private val presenter: FileManagePresenter) :
        Function<Int, ObservableSource<out List<DeviceFileInfo>>> {
        override fun apply(t: Int): ObservableSource<out List<DeviceFileInfo>> {
            view.showSelectedCount(t)
            return presenter.deviceBridge.refreshList()
        }
    }

    /**
     * Neither onSubscribe nor onError calls the ObserverCallback super method. The subscription is
     * tracked only through mCompositeDisposable, and errors reach only the callback.
     */
    private class DeleteFileObserver internal constructor(private val presenter: FileManagePresenter,
                                                          private val callback: TrimCallback, private val view: TrimVideoView,
                                                          loading: AbNetDelegate) :
        ObserverCallback<List<DeviceFileInfo>>(loading) {
        /**
         * Runs at subscription, so the callback's onStarted fires before any file has been
         * deleted. The stream's own completion, overridden below, does nothing more.
         */
        override fun onSubscribe(d: Disposable) {
            presenter.mCompositeDisposable.add(d)
            callback.onStarted()
        }

        override fun onNext(dataList: List<DeviceFileInfo>) {
            view.removeFiles(dataList)
        }

        override fun onError(e: Throwable) {
            callback.onError(e)
            callback.onFinished(false)
        }

        override fun onComplete() {}
    }

    /**
     * The refreshed list is shown before deleteMultiFile runs, and the delete stream's lists then
     * go to DeleteFileObserver.
     */
    private class DeleteMultiFileMapper internal constructor(private val view: TrimVideoView,
                                                             private val presenter: FileManagePresenter,
                                                             private val isLocal: Boolean) :
        Function<List<DeviceFileInfo>, ObservableSource<out List<DeviceFileInfo>>> {
        override fun apply(t: List<DeviceFileInfo>): ObservableSource<out List<DeviceFileInfo>> {
            view.showFileList(t)
            return presenter.deviceBridge.deleteMultiFile(isLocal)
        }
    }

    /**
     * Used by deleteFile; it ignores the Boolean and switches refresh and edit mode off before the
     * list refresh.
     */
    private class RefreshListAfterHideMapper internal constructor(private val view: TrimVideoView,
                                                                  private val presenter: FileManagePresenter
    ) :
        Function<Boolean, ObservableSource<out List<DeviceFileInfo>>> {
        override fun apply(t: Boolean): ObservableSource<out List<DeviceFileInfo>> {
            view.setRefreshEnabled(false)
            view.setEditMode(false)
            return presenter.deviceBridge.refreshList()
        }
    }

    /**
     * Final step of setItemSelectState; the select-all flag goes to the view.
     */
    private class FileUseStateObserver internal constructor(private val view: TrimVideoView, loading: AbNetDelegate) :
        ObserverCallback<Boolean>(loading) {
        override fun onNext(allSelected: Boolean) {
            view.setAllSelected(allSelected)

        }
    }

    /**
     * Shows the selected count from SelectItemMapper, then asks the bridge whether all files are
     * selected.
     */
    private class SelectedAllMapper internal constructor(private val view: TrimVideoView,
                                                         private val presenter: FileManagePresenter) :
        Function<Int, ObservableSource<out Boolean>> {
        override fun apply(t: Int): ObservableSource<out Boolean> {
            view.showSelectedCount(t)
            return presenter.deviceBridge.isSelectedAll()
        }
    }

    /**
     * The loading delegate may be null here. onNext discards the result.
     */
    private class DeleteCancelObserver internal constructor(loading: AbNetDelegate?) :
        ObserverCallback<Boolean>(loading) {
        override fun onNext(t: Boolean) {}

    }

    /**
     * The item emitted by setItemSelectState is redrawn before the selected count is read.
     */
    private class SelectItemMapper internal constructor(private val view: TrimVideoView,
                                                        private val presenter: FileManagePresenter) :
        Function<DeviceFileInfo, ObservableSource<out Int>> {
        override fun apply(data: DeviceFileInfo): ObservableSource<out Int> {
            view.showFileInfo(data)
            return presenter.deviceBridge.getSelectedCount()
        }
    }

    /**
     * Used by deleteLocalFileAndroidQ to remove each file the bridge emits from the view.
     */
    private class SingleFileDeleteObserver internal constructor(private val view: TrimVideoView,
                                                                loading: AbNetDelegate) :
        ObserverCallback<DeviceFileInfo>(loading) {
        override fun onNext(data: DeviceFileInfo) {
            view.removeFile(data)
        }
    }

    /**
     * Used by deleteLockedFile; it handles values the same way as SingleFileDeleteObserver.
     */
    private class FileDeleteObserver internal constructor(private val view: TrimVideoView,
                                                          loading: AbNetDelegate) :
        ObserverCallback<DeviceFileInfo>(loading) {
        override fun onNext(data: DeviceFileInfo) {
            view.removeFile(data)
        }
    }

    /**
     * Ignores the Boolean from setSelectAllState and only starts the selected-count read.
     */
    private class SelectedCountMapper internal constructor(private val presenter: FileManagePresenter
    ) :
        Function<Boolean, ObservableSource<out Int>> {
        override fun apply(t: Boolean): ObservableSource<out Int> {
            return presenter.deviceBridge.getSelectedCount()
        }
    }

    private class SelectAllStateObserver internal constructor(private val view: TrimVideoView,
                                                              loading: AbNetDelegate) :
        ObserverCallback<Boolean>(loading) {
        override fun onNext(allSelected: Boolean) {
            view.setAllSelected(allSelected)
        }

    }

    /**
     * Used by setSelectAllState: the count is shown before the list is refreshed.
     */
    private class RefreshListAfterSizeMapper internal constructor(private val view: TrimVideoView,
                                                                  private val presenter: FileManagePresenter) :
        Function<Int, ObservableSource<out List<DeviceFileInfo>>> {
        override fun apply(t: Int): ObservableSource<out List<DeviceFileInfo>> {
            view.showSelectedCount(t)
            return presenter.deviceBridge.refreshList()
        }
    }

    private class SelectedAllAfterListMapper internal constructor(private val view: TrimVideoView,
                                                                  private val presenter: FileManagePresenter) :
        Function<List<DeviceFileInfo>, ObservableSource<out Boolean>> {
        override fun apply(t: List<DeviceFileInfo>): ObservableSource<out Boolean> {
            view.showFileList(t)
            return presenter.deviceBridge.isSelectedAll()
        }
    }


    /**
     * Used by refreshDownloadState to redraw each file the bridge reports.
     */
    private class FileStateObserver internal constructor(private val view: TrimVideoView, loading: AbNetDelegate) :
        ObserverCallback<DeviceFileInfo>(loading) {
        override fun onNext(t: DeviceFileInfo) {
            view.showFileInfo(t)
        }

    }

    /**
     * The Long is ignored. For type 3, getFileList(true, 3) runs and page is unused. Any other
     * type reads the cached page, for example type 1 with page 2 calls getCacheFileListByPage(1,
     * 2).
     */
    private class FileListPageMapper internal constructor(private val type: Int,
                                                          private val presenter: FileManagePresenter,
                                                          private val page: Int) :
        Function<Long, ObservableSource<out List<DeviceFileInfo>>> {
        override fun apply(t: Long): ObservableSource<out List<DeviceFileInfo>> {
            return if (type == 3) {
                presenter.deviceBridge.getFileList(true, type)
            } else {
                presenter.deviceBridge.getCacheFileListByPage(type, page)
            }
        }
    }

    /**
     * Used by stopFile; only the loading delegate reacts.
     */
    private class CommonInfoObserver internal constructor(builder: AbNetDelegate) :
        ObserverCallback<CommonInfo>(builder) {
        override fun onNext(t: CommonInfo) {}

    }

    /**
     * Ignores the preload result and reads the cached page for the same type and page.
     */
    private class CachePageMapper internal constructor(private val presenter: FileManagePresenter,
                                                       private val type: Int,
                                                       private val page: Int) :
        Function<Long, ObservableSource<out List<DeviceFileInfo>>> {
        override fun apply(t: Long): ObservableSource<out List<DeviceFileInfo>> {
            return presenter.deviceBridge.getCacheFileListByPage(type, page)
        }
    }

    private class PageListObserver internal constructor(private val view: TrimVideoView, loading: AbNetDelegate) :
        ObserverCallback<List<DeviceFileInfo>>(loading) {
        override fun onNext(t: List<DeviceFileInfo>) {
            view.showFiles(t)
        }

    }

    private class PreloadObserver internal constructor(private val view: TrimVideoView,
                                                       loading: AbNetDelegate) : ObserverCallback<Boolean>(loading) {
        override fun onNext(allSelected: Boolean) {
            view.setAllSelected(allSelected)
        }

    }

    /**
     * Ignores the file count and preloads page, so the next step reads from the cache.
     */
    private class PreloadCountMapper internal constructor(private val presenter: FileManagePresenter,
                                                          private val page: Int) :
        Function<Long, ObservableSource<out Long>> {
        override fun apply(t: Long): ObservableSource<out Long> {
            return presenter.deviceBridge.preloadFileListByPage(page)
        }
    }

    /**
     * Ignores the value from initFileList or just(0L) and reads folderInfo, forcing a reload when
     * refresh is true.
     */
    private class FolderListMapper internal constructor(private val presenter: FileManagePresenter,
                                                        private val refresh: Boolean,
                                                        private val folderInfo: FolderInfo) :
        Function<Long, ObservableSource<out List<DeviceFileInfo>>> {
        override fun apply(t: Long): ObservableSource<out List<DeviceFileInfo>> {
            return presenter.deviceBridge.getFileList(refresh, folderInfo)
        }
    }

    /**
     * Used by loadFolderFiles to show each folder list.
     */
    private class FolderListObserver internal constructor(private val view: TrimVideoView, loading: AbNetDelegate) :
        ObserverCallback<List<DeviceFileInfo>>(loading) {
        override fun onNext(value: List<DeviceFileInfo>) {
            view.showFiles(value)
        }

    }

    /**
     * Not tied to a loading delegate, but added to mCompositeDisposable. Errors and completion
     * are ignored, and the latest request can also be stopped through disposable.
     */
    private class ThumbnailObserver constructor(private val presenter: FileManagePresenter, private val view: TrimVideoView) :
        Observer<List<DeviceFileInfo>> {
        /**
         * Each new thumbnail subscription replaces presenter.disposable, while every subscription
         * also goes into mCompositeDisposable.
         */
        override fun onSubscribe(d: Disposable) {
            presenter.mCompositeDisposable.add(d)
            presenter.disposable = d
        }

        override fun onNext(value: List<DeviceFileInfo>) {
            view.showSelectedFiles(value)
        }

        /**
         * Errors and completion are dropped, so the view receives only lists from onNext.
         */
        override fun onError(e: Throwable) {}
        override fun onComplete() {

        }

    }

    /**
     * Shows the list refreshed after the count step, then reads the select-all flag for
     * LoadingStateObserver.
     */
    private class AllSelectedMapper internal constructor(private val view: TrimVideoView,
                                                         private val presenter: FileManagePresenter) :
        Function<List<DeviceFileInfo>, ObservableSource<out Boolean>> {
        override fun apply(t: List<DeviceFileInfo>): ObservableSource<out Boolean> {
            view.showFileList(t)
            return presenter.deviceBridge.isSelectedAll()
        }
    }

    private class LoadingStateObserver internal constructor(private val view: TrimVideoView, loading: AbNetDelegate) :
        ObserverCallback<Boolean>(loading) {
        override fun onNext(allSelected: Boolean) {
            view.setAllSelected(allSelected)
        }

    }

    /**
     * Used by notifyFileState; each file the bridge returns is removed from the view.
     */
    private class FileInfoObserver internal constructor(private val view: TrimVideoView,
                                                        delegate: AbNetDelegate?) :
        ObserverCallback<DeviceFileInfo>(delegate) {
        override fun onNext(t: DeviceFileInfo) {
            view.removeFile(t)
        }

    }

    /**
     * Used by refreshFileState to redraw the file the bridge returns.
     */
    private class FileRefreshObserver internal constructor(private val view: TrimVideoView,
                                                           delegate: AbNetDelegate?) :
        ObserverCallback<DeviceFileInfo>(delegate) {
        override fun onNext(t: DeviceFileInfo) {
            view.showFileInfo(t)
        }

    }

    /**
     * Unlike RefreshListMapper, this turns off only edit mode before the list refresh.
     */
    private class RefreshStateMapper internal constructor(private val view: TrimVideoView,
                                                          private val presenter: FileManagePresenter) :
        Function<Boolean, ObservableSource<out List<DeviceFileInfo>>> {
        override fun apply(t: Boolean): ObservableSource<out List<DeviceFileInfo>> {
            view.setEditMode(false)
            return presenter.deviceBridge.refreshList()
        }
    }

    private class DiskStateObserver internal constructor(private val view: TrimVideoView, loading: AbNetDelegate) :
        ObserverCallback<DiskInfo>(loading) {
        override fun onNext(t: DiskInfo) {
            // exeFileName must be non-null here. The label joins exeIndex and totalCount, so index
            // 3 of 10 reads "3/10".
            view.showFileProgress(t.exeFileName!!, t.exeIndex.toString() + "/" + t.totalCount)
        }

        /**
         * hideProgress runs on both normal completion and error, after the base handling.
         */
        override fun onComplete() {
            super.onComplete()
            view.hideProgress()
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            view.hideProgress()
        }
    }

    /**
     * Shows the refreshed list, then starts the move or copy. The stream of DiskInfo progress
     * values that follows goes to DiskStateObserver.
     */
    private class MoveCopyMapper internal constructor(private val view: TrimVideoView,
                                                      private val presenter: FileManagePresenter,
                                                      private val diskInfo: DiskInfo,
                                                      private val fileUseState: Int) :
        Function<List<DeviceFileInfo>, ObservableSource<out DiskInfo>> {
        override fun apply(t: List<DeviceFileInfo>): ObservableSource<out DiskInfo> {
            view.showFileList(t)
            return presenter.deviceBridge.moveOrCopyFile(diskInfo, fileUseState)
        }
    }
}
