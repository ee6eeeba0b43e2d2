/*
 * Drives the device connection screen. It loads the folder tabs from a repository, asks the device
 * to prepare its file list, and then hands the tabs to the attached FolderView. It also reads the
 * cached Wi-Fi name, fetches the current player setting without observing the result, and runs an
 * app state check whose value is ignored. All three lazy repositories share mBuilder, so the load
 * type set just before each mBuilder.build(it) decides how that request shows progress.
 */
package app.device.media

import android.content.Context
import app.control.impl.FolderInfoRepositoryImpl
import app.control.impl.FolderInfoRepository
import app.control.impl.PlayerChooseImpl
import app.control.impl.PlayerChoose
import com.lornenex.app.lib.device.BaseDeviceBridge
import com.lornenex.app.lib.device.DeviceManagerImpl
import com.lornenex.app.lib.device.module.FolderInfo
import com.lornenex.app.lib.device.mvp.BaseUrlPresenter
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.net.ObserverCallback
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class DeviceConnectPresenter(context: Context) : BaseUrlPresenter<FolderView>(context) {
    //设备管理仓储
    private val deviceManager: BaseDeviceBridge by lazy {
        DeviceManagerImpl(mBuilder)
    }
    /**
     * Public, unlike the other two repositories, so code outside the presenter can reach it.
     */
    val fileRepository: FolderInfoRepository by lazy {
        FolderInfoRepositoryImpl(mBuilder)
    }
    private val settingsRepository: PlayerChoose by lazy {
        PlayerChooseImpl(mBuilder)
    }

    /**
     * 获取当前设备的Wi-Fi名称
     * @return String?
     */
    fun getCurrentSsid(): String? {
        // Null when the cached Wi-Fi info is null.
        return deviceManager.getDeviceWiFiInfoByCache()?.ssid
    }

    /**
     * 加载文件列表
     */
    fun refreshFileList(isRefresh: Boolean) {
        // An initial load (isRefresh false) sets NONE. The setting matters only because build(it)
        // below reads it.
        if (isRefresh) {
            // For this package a refresh keeps the current load type; other packages use
            // LOADING_DIALOG.
            if(mContext.packageName != "com.lornenex.app.dvr.third.audi") {
                mBuilder.setLoadType(MvpConfig.LOADING_DIALOG)
            }
        } else {
            mBuilder.setLoadType(MvpConfig.NONE)
        }
        // Nothing is subscribed while no view is attached. The folders are fetched first,
        // FileListFetcher then waits for the device file list, and after that the same folder list
        // reaches FileListObserver.
        ifViewAttached {
            //获取文件列表
            fileRepository.observeFolders(isRefresh)
                .flatMap(FileListFetcher(isRefresh))
                .subscribe(
                    FileListObserver(
                        it,
                        mBuilder.build(it)
                    )
                )
        }
    }

    /**
     * 获取图库名称
     */
    fun refreshSettings() {
        // Subscribed with no callbacks, so values are dropped and an error goes to RxJava's global
        // error handler.
        settingsRepository.observeCurrentPlayer()
            .subscribe()
    }

    /**
     * 检查APP的状态
     */
    fun requestAppStateCheck() {
        ifViewAttached {
            // Set inside the attached block, just before build, so this delegate uses NONE.
            mBuilder.setLoadType(MvpConfig.NONE)
            deviceManager.checkAppState()
                .subscribe(
                    AppStateObserver(
                        mBuilder.build(
                            it
                        )
                    )
                )
        }
    }

    /**
     * Makes each folder list wait for the device file list, and maps each Long from that step back
     * to the same folder list. For the package named here on a refresh, the device step is
     * replaced by a single 0L, so the folders pass through once and initFileList is not called.
     */
    private inner class FileListFetcher constructor(
        private val isRefresh: Boolean
    ) :
        Function<List<FolderInfo>, ObservableSource<out List<FolderInfo>>> {
        override fun apply(tabList: List<FolderInfo>): ObservableSource<out List<FolderInfo>> {
            return (if(mContext.packageName == "com.lornenex.app.dvr.third.audi" && isRefresh) Observable.just(0L) else deviceManager.initFileList(isRefresh))
                .flatMap(TabListEmitter(tabList))
        }

        private inner class TabListEmitter constructor(
            private val tabList: List<FolderInfo>
        ) :
            Function<Long, ObservableSource<out List<FolderInfo>>> {
            /**
             * Ignores the Long and re-emits the captured list. If initFileList emits n values, the
             * view receives the same list n times.
             */
            override fun apply(t: Long): ObservableSource<out List<FolderInfo>> {
                return Observable.just(
                    tabList
                )
            }

        }
    }

    private inner class FileListObserver constructor(
        private val view: FolderView,
        delegate: AbNetDelegate
    ) :
        ObserverCallback<List<FolderInfo>>(delegate) {
        /**
         * Errors and completion are left to ObserverCallback and its delegate.
         */
        override fun onNext(list: List<FolderInfo>) {
            view.showFolders(list)
        }

    }

    private inner class AppStateObserver constructor(
        delegate: AbNetDelegate
    ) :
        ObserverCallback<Unit>(delegate) {
        override fun onNext(t: Unit) {
            //结果无需处理
        }

    }

}
