/*
 * Loads a file's details into a FileView and, for files not flagged as pro, also fetches the
 * driving track from a map provider. Each load sets a load type on mBuilder, builds an
 * AbNetDelegate for the view, then subscribes one of the nested ObserverCallback classes. loadFile
 * first runs the image loader and chains into the detail stage through ChainedLoader. refreshFile,
 * onRefreshState and reloadFile start directly at the detail stage. The lifecycle and seek methods
 * forward to whatever SelectingMapProvider.createProvider(mBuilder) returns, and onDestroy also
 * clears that provider.
 */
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
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.net.ObserverCallback
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function

class FileListPresenter(context: Context) : FilePresenter<FileView>(context) {

    /**
     * The CompositeDisposable is built on the first read of disposables, which in this class is
     * the clear() in refreshFile.
     */
    private val disposablesLazy = lazy { createDisposables() }
    private val disposables: CompositeDisposable
        get() = disposablesLazy.value

    private fun createDisposables(): CompositeDisposable = CompositeDisposable()

    fun loadFile(fileInfo: FileInfo, isProFile: Boolean) {
        // When no view is attached, nothing is cancelled or loaded.
        ifViewAttached { view -> startLoad(fileInfo, isProFile, view) }
    }

    private fun startLoad(fileInfo: FileInfo, isProFile: Boolean, view: FileView) {
        mBuilder.setLoadType(MvpConfig.LOADING_STATE)

        // Cancels the shared loader's earlier work before the next image load starts.
        ImageLoaderImpl.obtain(mContext)
            .cancelLoad()

        // The image stage emits a FileInfo. ChainedLoader then shows it and switches to
        // observeFileInfo, so a pro file is emitted again unchanged and any other file goes
        // through the map stage.
        val loadStage = ImageLoaderImpl.obtain(mContext)
            .loadImageObservable(fileInfo)
            .flatMap(ChainedLoader(view, this, isProFile))

        // setLoadType(MvpConfig.LOADING_STATE) runs before build() within the same call.
        val delegate = mBuilder.build(view)
        // Nothing runs until this subscribe. The delegate is built only after the load type has
        // been set.
        loadStage.subscribe(RefreshObserver(view, delegate))
    }

    fun refreshFile(fileInfo: FileInfo, isProFile: Boolean) {
        disposables.clear()

        ImageLoaderImpl.obtain(mContext)
            .cancelLoad()

        // Unlike loadFile, the load type is set before the view check, so it changes even when no
        // view is attached.
        mBuilder.setLoadType(MvpConfig.LOADING_STATE)
        ifViewAttached { view -> startRefresh(fileInfo, isProFile, view) }
    }

    private fun startRefresh(fileInfo: FileInfo, isProFile: Boolean, view: FileView) {
        // The refresh skips the image loader and starts at the detail stage.
        val observable = observeFileInfo(fileInfo, isProFile, view)
        val delegate = mBuilder.build(view)
        observable.subscribe(DetailObserver(view, delegate))
    }

    private fun observeFileInfo(
        fileInfo: FileInfo,
        isProFile: Boolean,
        view: FileView
    ): Observable<FileInfo> = if (isProFile) {
        // Pro files skip the map provider: the same FileInfo is emitted once.
        Observable.just(fileInfo)
    } else {
        // Non-pro files emit only after the provider returns driving info, which DrivingInfoMapper
        // shows on the view.
        buildMapObservable(fileInfo, view)
    }

    fun onCreate(context: Context, savedInstanceState: Bundle?) {
        // createProvider(mBuilder) is called on every forwarding call rather than being held in a
        // field.
        SelectingMapProvider.createProvider(mBuilder)
            .onCreate(context, savedInstanceState)
    }

    fun onDestroy() {
        SelectingMapProvider.createProvider(mBuilder)
            .onDestroy()
        // Runs after the provider's onDestroy, so that provider receives the call before it is
        // cleared.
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
        ifViewAttached { view -> startDetailLoad(fileInfo, view) }
    }

    private fun startDetailLoad(fileInfo: FileInfo, view: FileView) {
        mBuilder.setLoadType(MvpConfig.LOADING_STATE)
        // Always passes false, so the map stage runs here even for pro files.
        val detailStage = observeFileInfo(fileInfo, false, view)
        val delegate = mBuilder.build(view)
        detailStage.subscribe(ReloadObserver(view, delegate))
    }

    private fun startSilentLoad(fileInfo: FileInfo, view: FileView) {
        // Load type NONE here, unlike LOADING_STATE for the visible loads; results are
        // discarded by SilentObserver.
        mBuilder.setLoadType(MvpConfig.NONE)
        // Goes straight to the map stage with no pro check.
        val detailStage = buildMapObservable(fileInfo, view)
        val delegate = mBuilder.build(view)
        detailStage.subscribe(SilentObserver(delegate))
    }

    private fun buildMapObservable(
        fileInfo: FileInfo,
        view: FileView
    ): Observable<FileInfo> {
        // Track colour and move icon are set on the provider before getDrivingInfo is called.
        SelectingMapProvider.createProvider(mBuilder)
            .setTrackColor(AppResources.ColorRes.track_color)
        SelectingMapProvider.createProvider(mBuilder)
            .setMoveIcon(AppResources.DrawableRes.map_move)
        return SelectingMapProvider.createProvider(mBuilder)
            .getDrivingInfo(fileInfo)
            .map(DrivingInfoMapper(view, fileInfo))
    }

    /**
     * Shows each emitted FileInfo on the view held by this observer.
     */
    class ReloadObserver(
        private val view: FileView,
        delegate: AbNetDelegate
    ) : ObserverCallback<FileInfo>(delegate) {
        override fun onNext(fileInfo: FileInfo) {
            view.showFileInfo(fileInfo)
        }
    }

    /**
     * Used as a side-effecting map: it pushes the DrivingInfo to the view and emits the captured
     * FileInfo, so downstream sees the input file rather than the track.
     */
    class DrivingInfoMapper(
        private val view: FileView,
        private val fileInfo: FileInfo
    ) : Function<DrivingInfo, FileInfo> {
        override fun apply(t: DrivingInfo): FileInfo {
            view.showDrivingInfo(t)
            return fileInfo
        }
    }

    /**
     * For each FileInfo from the image stage, it updates the view and then returns the
     * detail-stage observable for that same file.
     */
    class ChainedLoader(
        private val view: FileView,
        private val presenter: FileListPresenter,
        private val isProFile: Boolean
    ) : Function<FileInfo, ObservableSource<out FileInfo>> {
        override fun apply(t: FileInfo): ObservableSource<out FileInfo> {
            view.updateFileInfo(t)
            return presenter.observeFileInfo(t, isProFile, view)
        }
    }

    class RefreshObserver(
        private val view: FileView,
        delegate: AbNetDelegate
    ) : ObserverCallback<FileInfo>(delegate) {
        override fun onNext(fileInfo: FileInfo) {
            view.showFileInfo(fileInfo)
        }
    }

    class DetailObserver(
        private val view: FileView,
        delegate: AbNetDelegate
    ) : ObserverCallback<FileInfo>(delegate) {
        override fun onNext(fileInfo: FileInfo) {
            view.showFileInfo(fileInfo)
        }
    }

    class SilentObserver(
        delegate: AbNetDelegate
    ) : ObserverCallback<FileInfo>(delegate) {
        /**
         * Emissions are ignored, so the view is not updated by a silent load.
         */
        override fun onNext(fileInfo: FileInfo) {
        }
    }
}
