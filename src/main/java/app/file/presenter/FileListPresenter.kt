package app.file.presenter

import android.content.Context
import android.os.Bundle
import app.device.presenter.FilePresenter
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.bean.FolderInfo
import com.lornenex.app.lib.parse.AppResources
import com.lornenex.app.lib.parse.control.entity.DrivingInfo
import com.lornenex.app.lib.parse.control.map.SelectingMapProvider
import com.lornenex.pro.dvr.app.mvp.file.model.ImageLoaderImpl
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.net.ObserverCallback
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function

class FileListPresenter(context: Context) : FilePresenter<FileView>(context) {

    private val modelLazy = lazy { createModel() }
    private val model: CompositeDisposable
        get() = modelLazy.value

    private fun createModel(): CompositeDisposable = CompositeDisposable()

    fun loadFile(fileInfo: FileInfo, isProFile: Boolean) {
        ifViewAttached { view -> startLoad(fileInfo, isProFile, view) }
    }

    private fun startLoad(fileInfo: FileInfo, isProFile: Boolean, viewHolder: FileView) {
        mBuilder.setLoadType(63)

        // Any pending image load is cancelled before a new one starts.
        ImageLoaderImpl.obtain(mContext)
            .cancelLoad()

        // Two stages: the image load emits a FileInfo, then ChainedLoader updates the view and,
        // for non-pro files, fetches driving info.
        val loadStage1 = ImageLoaderImpl.obtain(mContext)
            .loadImageObservable(fileInfo)
            .flatMap(ChainedLoader(viewHolder, this, isProFile))

        // setLoadType(63) runs before build() within the same call.
        val delegate = mBuilder.build(viewHolder)
        loadStage1.subscribe(RefreshObserver(viewHolder, delegate))
    }

    fun refreshFile(fileInfo: FileInfo, isProFile: Boolean) {
        // Clears the lazily created CompositeDisposable, creating it on first use.
        model.clear()

        ImageLoaderImpl.obtain(mContext)
            .cancelLoad()

        // Runs even when no view is attached; only the load itself waits for a view.
        mBuilder.setLoadType(63)
        ifViewAttached { view -> startRefresh(fileInfo, isProFile, view) }
    }

    private fun startRefresh(fileInfo: FileInfo, isProFile: Boolean, viewHolder: FileView) {
        val observable = observeFileInfo(fileInfo, isProFile, viewHolder)
        val delegate = mBuilder.build(viewHolder)
        observable.subscribe(DetailObserver(viewHolder, delegate))
    }

    /**
     * Pro files skip the map provider and emit the given FileInfo unchanged.
     */
    private fun observeFileInfo(
        fileInfo: FileInfo,
        isProFile: Boolean,
        viewHolder: FileView
    ): Observable<FileInfo> = if (isProFile) {
        Observable.just(fileInfo)
    } else {
        buildMapObservable(fileInfo, viewHolder)
    }

    fun onCreate(context: Context, savedInstanceState: Bundle?) {
        SelectingMapProvider.createProvider(mBuilder)
            .onCreate(context, savedInstanceState)
    }

    /**
     * The provider's onDestroy runs before clearProvider, while the provider is still registered.
     */
    fun onDestroy() {
        SelectingMapProvider.createProvider(mBuilder)
            .onDestroy()
        SelectingMapProvider.clearProvider()
    }

    fun onPause() {
        SelectingMapProvider.createProvider(mBuilder)
            .onPause()
    }

    fun onResume() {
        SelectingMapProvider.createProvider(mBuilder)
            .onResume()
    }

    fun onSaveInstanceState(outState: Bundle?) {
        SelectingMapProvider.createProvider(mBuilder)
            .onSaveInstanceState(outState)
    }

    fun seekTo(position: Int) {
        SelectingMapProvider.createProvider(mBuilder)
            .seekTo(position)
    }

    fun reloadFile(fileInfo: FileInfo) {
        ifViewAttached { view -> startSilentLoad(fileInfo, view) }
    }

    override fun onRefreshState(folderInfo: FolderInfo, fileInfo: FileInfo) {
        // Always takes the map path, as for a non-pro file.
        ifViewAttached { view -> startDetailLoad(fileInfo, view) }
    }

    private fun startDetailLoad(fileInfo: FileInfo, viewHolder: FileView) {
        mBuilder.setLoadType(63)
        val detailStage = observeFileInfo(fileInfo, false, viewHolder)
        val delegate = mBuilder.build(viewHolder)
        detailStage.subscribe(ReloadObserver(viewHolder, delegate))
    }

    private fun startSilentLoad(fileInfo: FileInfo, viewHolder: FileView) {
        // Load type 0 here, unlike 63 for the visible loads; results are discarded by
        // SilentObserver.
        mBuilder.setLoadType(0)
        val detailStage = buildMapObservable(fileInfo, viewHolder)
        val delegate = mBuilder.build(viewHolder)
        detailStage.subscribe(SilentObserver(delegate))
    }

    private fun buildMapObservable(
        fileInfo: FileInfo,
        viewHolder: FileView
    ): Observable<FileInfo> {
        // Track colour and move icon are set before getDrivingInfo is requested.
        SelectingMapProvider.createProvider(mBuilder)
            .setTrackColor(AppResources.ColorRes.track_color)
        SelectingMapProvider.createProvider(mBuilder)
            .setMoveIcon(AppResources.DrawableRes.map_move)
        return SelectingMapProvider.createProvider(mBuilder)
            .getDrivingInfo(fileInfo)
            .map(DrivingInfoMapper(viewHolder, fileInfo))
    }

    class ReloadObserver(
        private val viewHolder: FileView,
        delegate: AbNetDelegate
    ) : ObserverCallback<FileInfo>(delegate) {
        override fun onNext(fileInfo: FileInfo) {
            viewHolder.showFileInfo(fileInfo)
        }
    }

    /**
     * Shows the driving info as a side effect and emits the original FileInfo, not one derived
     * from the driving info.
     */
    class DrivingInfoMapper(
        private val viewHolder: FileView,
        private val fileInfo: FileInfo
    ) : Function<DrivingInfo, FileInfo> {
        override fun apply(t: DrivingInfo): FileInfo {
            viewHolder.showDrivingInfo(t)
            return fileInfo
        }
    }

    class ChainedLoader(
        private val viewHolder: FileView,
        private val presenter: FileListPresenter,
        private val isProFile: Boolean
    ) : Function<FileInfo, ObservableSource<out FileInfo>> {
        override fun apply(t: FileInfo): ObservableSource<out FileInfo> {
            // The view is updated with the loaded file before the detail stage starts.
            viewHolder.updateFileInfo(t)
            return presenter.observeFileInfo(t, isProFile, viewHolder)
        }
    }

    class RefreshObserver(
        private val viewHolder: FileView,
        delegate: AbNetDelegate
    ) : ObserverCallback<FileInfo>(delegate) {
        override fun onNext(fileInfo: FileInfo) {
            viewHolder.showFileInfo(fileInfo)
        }
    }

    class DetailObserver(
        private val viewHolder: FileView,
        delegate: AbNetDelegate
    ) : ObserverCallback<FileInfo>(delegate) {
        override fun onNext(fileInfo: FileInfo) {
            viewHolder.showFileInfo(fileInfo)
        }
    }

    /**
     * Ignores every emitted value; only the delegate's handling applies.
     */
    class SilentObserver(
        delegate: AbNetDelegate
    ) : ObserverCallback<FileInfo>(delegate) {
        override fun onNext(fileInfo: FileInfo) {
        }
    }
}
