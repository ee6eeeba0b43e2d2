package app.device.media

import android.content.Context
import app.control.impl.CacheBridge
import app.control.impl.PlayerChooseImpl
import com.lornenex.app.lib.device.BaseDeviceBridge
import com.lornenex.app.lib.device.DeviceManagerImpl
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.DiskInfo
import com.lornenex.app.lib.device.module.FolderInfo
import com.lornenex.app.lib.device.mvp.BaseUrlPresenter
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.net.ObserverCallback
import com.lordenor.lib.utils.RetryWithDelay
import io.reactivex.rxjava3.core.Observable
import p4.m0_2
import p4.o0_2
import t4.o_2

class FileManagePresenter(context: Context) : BaseUrlPresenter<TrimVideoView>(context) {

    /**
     * Both bridges are built from mBuilder on first use, so mBuilder must be ready by the first
     * request.
     */
    private val deviceBridgeLazy = lazy { DeviceManagerImpl(mBuilder) }
    private val cacheBridgeLazy = lazy { PlayerChooseImpl(mBuilder) }
    private val deviceBridge: BaseDeviceBridge
        get() = deviceBridgeLazy.value
    private val cacheBridge: CacheBridge
        get() = cacheBridgeLazy.value

    /**
     * Set only by ThumbnailObserver when a thumbnail request subscribes. Each getThumbnailPath2
     * call replaces it, so dispose() reaches only the latest thumbnail request.
     */
    var disposable: q4.e? = null
        private set


    fun deleteFile(isLocal: Boolean, fileDelCallback: TrimCallback) {
        ifViewAttached { view: TrimVideoView ->
            mBuilder.setLoadType(31)
            // Use state 1 is applied and the view disabled. The list is then refreshed and shown
            // before deleteMultiFile runs.
            deviceBridge.setFileUseState(1)
                .y2(RefreshListAfterHideMapper(view, this))
                .y2(DeleteMultiFileMapper(view, this, isLocal))
                .a(DeleteFileObserver(this, fileDelCallback, view, mBuilder.build(view)))
        }
    }

    fun notifyFileState(path: String, state: Int) {
        // Set outside the view check, so the load type changes even when no view is attached.
        mBuilder.setLoadType(0)
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.notifyFileState(path, state).a(FileInfoObserver(view, mBuilder.build(view)))
        }
    }

    fun observeCurrentPlayer() {
        // Runs whether or not a view is attached, and nothing from it is kept here.
        cacheBridge.observeCurrentPlayer().k6()
    }


    fun cancelDeleteFile() {
        ifViewAttached { view: TrimVideoView ->
            mBuilder.setLoadType(0)
            deviceBridge.cancelDeleteFile().a(DeleteCancelObserver(mBuilder.build(view)))
        }
    }


    fun deleteLockedFile() {
        ifViewAttached { view: TrimVideoView ->
            mBuilder.setLoadType(31)
            deviceBridge.deleteLockedFile(false)
                .a(FileDeleteObserver(view, mBuilder.build(view)))
        }
    }

    fun deleteLocalFileAndroidQ() {
        // Set outside the view check, so the load type changes even when no view is attached.
        mBuilder.setLoadType(31)
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.delLocalFileAndroidQ()
                .a(SingleFileDeleteObserver(view, mBuilder.build(view)))
        }
    }

    fun deleteMultiInternalFile() {
        ifViewAttached { view: TrimVideoView ->
            mBuilder.setLoadType(31)
            deviceBridge.deleteMultiInternalFile().a(ListRefreshObserver(view, mBuilder.build(view)))
        }
    }

    fun loadFolderFiles(refresh: Boolean = false, folderInfo: FolderInfo, loadFirst: Boolean) {
        mBuilder.setLoadType(47)
        ifViewAttached { view: TrimVideoView ->
            (if (loadFirst) deviceBridge.initFileList(refresh) else Observable.just(
                0L)).y2(FolderListMapper(this, refresh, folderInfo))
                .a(FolderListObserver(view, mBuilder.build(view)))

        }
    }

    fun loadFileList(type: Int, page: Int) {
        ifViewAttached { view: TrimVideoView ->
            mBuilder.setLoadType(47)
            // type 3 reads the remote photo list instead of counting and preloading a page
            (if (type == 3) {
                deviceBridge.getRemotePhotoFileList()
            } else {
                // For other types the count is read and the page preloaded before
                // FileListPageMapper reads that page from the cache.
                deviceBridge.getFileCount().y2(PreloadCountMapper(this, page))
            }).y2(FileListPageMapper(type, this, page))
                .t5(RetryWithDelay(3, 3000))
                .a(PageListObserver(view, mBuilder.build(view)))
        }
    }

    fun preloadFileList(type: Int, page: Int) {
        ifViewAttached { view: TrimVideoView ->
            mBuilder.setLoadType(47)
            // The preload result is not used. CachePageMapper reads this page from the cache, and
            // the value that reaches PreloadObserver is the select-all flag.
            deviceBridge.preloadFileListByPage(page)
                .y2(CachePageMapper(this, type, page))
                .y2(AllSelectedAfterListMapper(view, this))
                .t5(RetryWithDelay(3, 3000))
                .a(PreloadObserver(view, mBuilder.build(view)))
        }
    }

    fun markFileUseState() {
        mBuilder.setLoadType(0)
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.setFileUseState(2)
                .y2(RefreshListMapper(view, this))
                .a(FileListObserver(view, mBuilder.build(view)))
        }
    }

    fun setSelectAllState(selected: Boolean) {
        mBuilder.setLoadType(0)
        // Order: apply the flag, read the selected count and pass it to showProgress, then refresh
        // and show the list. The select-all flag goes to isPlaying.
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.setSelectAllState(selected)
                .y2(SelectedCountMapper(this))
                .y2(RefreshListAfterSizeMapper(view, this))
                .y2(SelectedAllAfterListMapper(view, this))
                .a(SelectAllStateObserver(view, mBuilder.build(view)))
        }
    }

    fun refreshDownloadState() {
        mBuilder.setLoadType(0)
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.refreshDownloadState().a(FileStateObserver(view, mBuilder.build(view)))
        }
    }

    fun setItemSelectState(data: DeviceFileInfo) {
        mBuilder.setLoadType(0)
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.setItemSelectState(data)
                .y2(SelectItemMapper(view, this))
                .y2(SelectedAllMapper(view, this))
                .a(FileUseStateObserver(view, mBuilder.build(view)))
        }
    }

    fun enableFileSelector2(enable: Boolean) {
        mBuilder.setLoadType(0)
        // The Boolean from enableFileSelector becomes isRefreshing while enable becomes isEnabled.
        // The selected count then goes to showProgress and the select-all flag to isPlaying.
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.enableFileSelector(enable)
                .y2(SelectionMapper(view, enable, this))
                .y2(RefreshCountMapper(view, this))
                .y2(AllSelectedMapper(view, this))
                .a(LoadingStateObserver(view, mBuilder.build(view)))
        }
    }

    fun refreshFileState2(data: DeviceFileInfo) {
        mBuilder.setLoadType(0)
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.refreshFileState(data).a(FileRefreshObserver(view, mBuilder.build(view)))
        }
    }

    fun stopFile2(diskInfo: DiskInfo) {
        mBuilder.setLoadType(0)
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.stopFile(diskInfo).a(CommonInfoObserver(mBuilder.build(view)))
        }
    }

    fun moveOrCopyFile(diskInfo: DiskInfo, fileUseState: Int) {
        mBuilder.setLoadType(0)
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.setFileUseState(fileUseState)
                .y2(RefreshStateMapper(view, this))
                .y2(MoveCopyMapper(view, this, diskInfo, fileUseState))
                .a(DiskStateObserver(view, mBuilder.build(view)))
        }
    }

    fun getThumbnailPath2(topIndexFileInfo: DeviceFileInfo, bottomIndexFileInfo: DeviceFileInfo) {
        // No load type is set and no loading delegate is built for this request.
        ifViewAttached { view: TrimVideoView ->
            deviceBridge.getThumbnailPath(topIndexFileInfo, bottomIndexFileInfo)
                .a(ThumbnailObserver(this, view))
        }
    }

    /**
     * The bridge list is cleared before the base detach runs. If no request had used the device
     * bridge yet, this call creates it.
     */
    override fun detachView() {
        deviceBridge.clearList()
        super.detachView()
    }

    /**
     * Cancels only the most recent thumbnail request; no other chain started here is touched.
     */
    fun dispose() {
        disposable?.dispose()
    }


    private class RefreshListMapper internal constructor(private val view: TrimVideoView,
                                                         private val presenter: FileManagePresenter) :
        o_2<Boolean, m0_2<out List<DeviceFileInfo>>> {
        override fun apply(t: Boolean): m0_2<out List<DeviceFileInfo>> {
            view.isRefreshing = false
            view.isEnabled = false
            return presenter.deviceBridge.refreshList()
        }
    }

    private class FileListObserver internal constructor(private val view: TrimVideoView,
                                                        loading: AbNetDelegate) :
        ObserverCallback<List<DeviceFileInfo>>(loading) {
        override fun onNext(dataList: List<DeviceFileInfo>) {
            view.showFileList(dataList)
        }

        /**
         * showEmpty runs on every normal completion, even after onNext has shown a non-empty list.
         */
        override fun onComplete() {
            super.onComplete()
            view.showEmpty()
        }
    }

    private class ListRefreshObserver internal constructor(private val view: TrimVideoView,
                                                           loading: AbNetDelegate) :
        ObserverCallback<List<DeviceFileInfo>>(loading) {
        override fun onNext(dataList: List<DeviceFileInfo>) {
            view.appendFiles(dataList)
        }
    }

    private class AllSelectedAfterListMapper internal constructor(private val view: TrimVideoView,
                                                                 private val presenter: FileManagePresenter) :
        o_2<List<DeviceFileInfo>, m0_2<out Boolean>> {
        override fun apply(t: List<DeviceFileInfo>): m0_2<out Boolean> {
            view.showFiles(t)
            return presenter.deviceBridge.isSelectedAll()
        }
    }

    private class SelectionMapper internal constructor(private val view: TrimVideoView,
                                                       private val enable: Boolean,
                                                       private val presenter: FileManagePresenter) :
        o_2<Boolean, m0_2<out Int>> {
        override fun apply(t: Boolean): m0_2<out Int> {
            view.isRefreshing = t
            view.isEnabled = enable
            return presenter.deviceBridge.getSelectedCount()
        }
    }

    private class RefreshCountMapper internal constructor(private val view: TrimVideoView,
                                                          private val presenter: FileManagePresenter) :
        o_2<Int, m0_2<out List<DeviceFileInfo>>> {
        override fun apply(t: Int): m0_2<out List<DeviceFileInfo>> {
            view.showProgress(t)
            return presenter.deviceBridge.refreshList()
        }
    }

    private class DeleteFileObserver internal constructor(private val presenter: FileManagePresenter,
                                                          private val callback: TrimCallback, private val view: TrimVideoView,
                                                          loading: AbNetDelegate) :
        ObserverCallback<List<DeviceFileInfo>>(loading) {
        /**
         * Runs at subscription, so the callback's onComplete fires before any file has been
         * deleted. The stream's own completion, overridden below, does nothing more.
         */
        override fun onSubscribe(d: q4.e) {
            presenter.mCompositeDisposable.b(d)
            callback.onComplete()
        }

        override fun onNext(dataList: List<DeviceFileInfo>) {
            view.appendFiles(dataList)
        }

        /**
         * On failure the callback gets the error and its loading flag is cleared.
         */
        override fun onError(e: Throwable) {
            callback.onError(e)
            callback.loading = false
        }

        override fun onComplete() {}
    }

    private class DeleteMultiFileMapper internal constructor(private val view: TrimVideoView,
                                                             private val presenter: FileManagePresenter,
                                                             private val isLocal: Boolean) :
        o_2<List<DeviceFileInfo>, m0_2<out List<DeviceFileInfo>>> {
        override fun apply(t: List<DeviceFileInfo>): m0_2<out List<DeviceFileInfo>> {
            view.showFileList(t)
            return presenter.deviceBridge.deleteMultiFile(isLocal)
        }
    }

    private class RefreshListAfterHideMapper internal constructor(private val view: TrimVideoView,
                                                                  private val presenter: FileManagePresenter
    ) :
        o_2<Boolean, m0_2<out List<DeviceFileInfo>>> {
        override fun apply(t: Boolean): m0_2<out List<DeviceFileInfo>> {
            view.isRefreshing = false
            view.isEnabled = false
            return presenter.deviceBridge.refreshList()
        }
    }

    private class FileUseStateObserver internal constructor(private val view: TrimVideoView, loading: AbNetDelegate) :
        ObserverCallback<Boolean>(loading) {
        override fun onNext(loading: Boolean) {
            view.isPlaying = loading

        }
    }

    private class SelectedAllMapper internal constructor(private val view: TrimVideoView,
                                                         private val presenter: FileManagePresenter) :
        o_2<Int, m0_2<out Boolean>> {
        override fun apply(t: Int): m0_2<out Boolean> {
            view.showProgress(t)
            return presenter.deviceBridge.isSelectedAll()
        }
    }

    private class DeleteCancelObserver internal constructor(loading: AbNetDelegate?) :
        ObserverCallback<Boolean>(loading) {
        /**
         * The emitted flag is ignored.
         */
        override fun onNext(t: Boolean) {}

    }

    private class SelectItemMapper internal constructor(private val view: TrimVideoView,
                                                        private val presenter: FileManagePresenter) :
        o_2<DeviceFileInfo, m0_2<out Int>> {
        override fun apply(data: DeviceFileInfo): m0_2<out Int> {
            view.showFileInfo(data)
            return presenter.deviceBridge.getSelectedCount()
        }
    }

    private class SingleFileDeleteObserver internal constructor(private val view: TrimVideoView,
                                                                loading: AbNetDelegate) :
        ObserverCallback<DeviceFileInfo>(loading) {
        override fun onNext(data: DeviceFileInfo) {
            view.showFile(data)
        }
    }

    private class FileDeleteObserver internal constructor(private val view: TrimVideoView,
                                                          loading: AbNetDelegate) :
        ObserverCallback<DeviceFileInfo>(loading) {
        override fun onNext(data: DeviceFileInfo) {
            view.showFile(data)
        }
    }

    private class SelectedCountMapper internal constructor(private val presenter: FileManagePresenter
    ) :
        o_2<Boolean, m0_2<out Int>> {
        /**
         * The incoming flag is ignored; only the selected count is passed on.
         */
        override fun apply(t: Boolean): m0_2<out Int> {
            return presenter.deviceBridge.getSelectedCount()
        }
    }

    private class SelectAllStateObserver internal constructor(private val view: TrimVideoView,
                                                              loading: AbNetDelegate) :
        ObserverCallback<Boolean>(loading) {
        override fun onNext(loading: Boolean) {
            view.isPlaying = loading
        }

    }

    private class RefreshListAfterSizeMapper internal constructor(private val view: TrimVideoView,
                                                                  private val presenter: FileManagePresenter) :
        o_2<Int, m0_2<out List<DeviceFileInfo>>> {
        override fun apply(t: Int): m0_2<out List<DeviceFileInfo>> {
            view.showProgress(t)
            return presenter.deviceBridge.refreshList()
        }
    }

    private class SelectedAllAfterListMapper internal constructor(private val view: TrimVideoView,
                                                                  private val presenter: FileManagePresenter) :
        o_2<List<DeviceFileInfo>, m0_2<out Boolean>> {
        override fun apply(t: List<DeviceFileInfo>): m0_2<out Boolean> {
            view.showFileList(t)
            return presenter.deviceBridge.isSelectedAll()
        }
    }


    private class FileStateObserver internal constructor(private val view: TrimVideoView, loading: AbNetDelegate) :
        ObserverCallback<DeviceFileInfo>(loading) {
        override fun onNext(t: DeviceFileInfo) {
            view.showFileInfo(t)
        }

    }

    private class FileListPageMapper internal constructor(private val type: Int,
                                                          private val presenter: FileManagePresenter,
                                                          private val page: Int) :
        o_2<Long, m0_2<out List<DeviceFileInfo>>> {
        /**
         * The incoming value is not used. For type 3 the list is fetched again with refresh true;
         * other types read this page from the cache.
         */
        override fun apply(t: Long): m0_2<out List<DeviceFileInfo>> {
            return if (type == 3) {
                presenter.deviceBridge.getFileList(true, type)
            } else {
                presenter.deviceBridge.getCacheFileListByPage(type, page)
            }
        }
    }

    private class CommonInfoObserver internal constructor(builder: AbNetDelegate) :
        ObserverCallback<CommonInfo>(builder) {
        override fun onNext(t: CommonInfo) {}

    }

    private class CachePageMapper internal constructor(private val presenter: FileManagePresenter,
                                                       private val type: Int,
                                                       private val page: Int) :
        o_2<Long, m0_2<out List<DeviceFileInfo>>> {
        override fun apply(t: Long): m0_2<out List<DeviceFileInfo>> {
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
        override fun onNext(b: Boolean) {
            view.isPlaying = b
        }

    }

    private class PreloadCountMapper internal constructor(private val presenter: FileManagePresenter,
                                                          private val page: Int) :
        o_2<Long, m0_2<out Long>> {
        /**
         * The incoming count is ignored; only the preload for this page is passed on.
         */
        override fun apply(t: Long): m0_2<out Long> {
            return presenter.deviceBridge.preloadFileListByPage(page)
        }
    }

    private class FolderListMapper internal constructor(private val presenter: FileManagePresenter,
                                                        private val refresh: Boolean,
                                                        private val folderInfo: FolderInfo) :
        o_2<Long, m0_2<out List<DeviceFileInfo>>> {
        override fun apply(t: Long): m0_2<out List<DeviceFileInfo>> {
            return presenter.deviceBridge.getFileList(refresh, folderInfo)
        }
    }

    private class FolderListObserver internal constructor(private val view: TrimVideoView, loading: AbNetDelegate) :
        ObserverCallback<List<DeviceFileInfo>>(loading) {
        override fun onNext(value: List<DeviceFileInfo>) {
            view.showFiles(value)
        }

    }

    /**
     * Not tied to a loading delegate or to mCompositeDisposable. Errors and completion are
     * ignored, and the request can only be stopped through disposable.
     */
    private class ThumbnailObserver constructor(private val presenter: FileManagePresenter, private val view: TrimVideoView) :
        o0_2<List<DeviceFileInfo>> {
        override fun onSubscribe(d: q4.e) {
            presenter.disposable = d
        }

        override fun onNext(value: List<DeviceFileInfo>) {
            view.showSelectedFiles(value)
        }

        override fun onError(e: Throwable) {}
        override fun onComplete() {

        }

    }

    private class AllSelectedMapper internal constructor(private val view: TrimVideoView,
                                                         private val presenter: FileManagePresenter) :
        o_2<List<DeviceFileInfo>, m0_2<out Boolean>> {
        override fun apply(t: List<DeviceFileInfo>): m0_2<out Boolean> {
            view.showFileList(t)
            return presenter.deviceBridge.isSelectedAll()
        }
    }

    private class LoadingStateObserver internal constructor(private val view: TrimVideoView, loading: AbNetDelegate) :
        ObserverCallback<Boolean>(loading) {
        override fun onNext(aBoolean: Boolean) {
            view.isPlaying = aBoolean
        }

    }

    private class FileInfoObserver internal constructor(private val view: TrimVideoView,
                                                        delegate: AbNetDelegate?) :
        ObserverCallback<DeviceFileInfo>(delegate) {
        override fun onNext(t: DeviceFileInfo) {
            view.showFile(t)
        }

    }

    private class FileRefreshObserver internal constructor(private val view: TrimVideoView,
                                                           delegate: AbNetDelegate?) :
        ObserverCallback<DeviceFileInfo>(delegate) {
        override fun onNext(t: DeviceFileInfo) {
            view.showFileInfo(t)
        }

    }

    private class RefreshStateMapper internal constructor(private val view: TrimVideoView,
                                                          private val presenter: FileManagePresenter) :
        o_2<Boolean, m0_2<out List<DeviceFileInfo>>> {
        override fun apply(t: Boolean): m0_2<out List<DeviceFileInfo>> {
            view.isEnabled = false
            return presenter.deviceBridge.refreshList()
        }
    }

    private class DiskStateObserver internal constructor(private val view: TrimVideoView, loading: AbNetDelegate) :
        ObserverCallback<DiskInfo>(loading) {
        override fun onNext(t: DiskInfo) {
            // exeFileName must be non-null or this throws. The second text is progress, e.g.
            // exeIndex 3 with totalCount 12 gives "3/12".
            view.showInfo(t.exeFileName!!, t.exeIndex.toString() + "/" + t.totalCount)
        }

        /**
         * Progress is hidden on completion and also on error below, after the base class has
         * handled the event.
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

    private class MoveCopyMapper internal constructor(private val view: TrimVideoView,
                                                      private val presenter: FileManagePresenter,
                                                      private val diskInfo: DiskInfo,
                                                      private val fileUseState: Int) :
        o_2<List<DeviceFileInfo>, m0_2<out DiskInfo>> {
        override fun apply(t: List<DeviceFileInfo>): m0_2<out DiskInfo> {
            view.showFileList(t)
            return presenter.deviceBridge.moveOrCopyFile(diskInfo, fileUseState)
        }
    }
}
