/*
 * Presents one device file to a view by forwarding lifecycle and seek calls to a lazily built
 * map-layer player, and by turning device-bridge and video-info requests into Rx streams whose
 * results go back to the view. Each request method sets the load type on the shared mBuilder and
 * then builds its ObserverCallback from it, so the type set just before a call is the one that
 * call's callback uses. The player, the bridge and the video-info provider are each created from
 * mBuilder on first use. loadPreview records in highResolution whether the last fetched video was
 * wider than 3000 pixels, and later preview displays reuse that value.
 */
package app.device.presenter

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import com.lornenex.app.lib.device.BaseDeviceBridge
import com.lornenex.app.lib.device.DeviceManagerImpl
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.VideoInfo
import com.lornenex.app.lib.device.mvp.BaseUrlPresenter
import com.lornenex.app.lib.parse.control.map.DirectMapDelegate
import com.lornenex.app.lib.parse.control.map.MapLayerView
import com.lornenex.app.lib.parse.control.map.SingletonMapProvider
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.ObserverCallback
import app.device.video.VideoInfoProvider
import app.device.video.VideoInfoSource
import io.reactivex.rxjava3.core.Observable

open class DeviceFilePresenter(private val context: Context) : BaseUrlPresenter<DeviceFileView>(context) {
    /**
     * Built on the first getPlayer call, so the delegate gets whatever mBuilder holds at that
     * moment; every player lifecycle and seek method below goes through this one instance.
     */
    private val player: Lazy<DirectMapDelegate> = lazy { DirectMapDelegate(mBuilder) }
    private val bridge: Lazy<DeviceManagerImpl> = lazy { DeviceManagerImpl(mBuilder) }
    private val mediaRepository: Lazy<VideoInfoProvider> = lazy { VideoInfoProvider(mBuilder) }
    /**
     * Set only in loadPreview's fetch branch. The local-file branch and the error path reuse the
     * last value, which stays false until a fetch has emitted.
     */
    private var highResolution: Boolean = false

    override fun detachView() {
        super.detachView()
        // Clears the singleton map provider only after the base detach has run.
        SingletonMapProvider.clearProvider()
    }

    fun saveState(b: Bundle?) {
        getPlayer().onSaveInstanceState(b)
    }

    fun pausePlayer() {
        getPlayer().onPause()
    }

    fun resumePlayer() {
        getPlayer().onResume()
    }

    fun destroyPlayer() {
        getPlayer().onDestroy()
    }

    fun seekTo(position: Int): Unit {
        getPlayer().seekTo(position)
    }

    fun setMoveIcon(iconRes: Int) {
        getPlayer().setMoveIcon(iconRes)
    }

    fun saveFileToAlbum(fileInfo: DeviceFileInfo) {
        mBuilder.setLoadType(MvpConfig.LOADING_DIALOG)
        ifViewAttached { view ->
            getDeviceBridge().saveToAlbum(fileInfo).subscribe(object : ObserverCallback<DeviceFileInfo>(mBuilder.build(view)) {
                override fun onNext(fileInfo: DeviceFileInfo) {
                    view.onFileSaved(fileInfo)
                }
            })
        }
    }

    fun getMediaRepository(): VideoInfoSource {
        return this.mediaRepository.value
    }

    fun toggleLock(fileInfo: DeviceFileInfo) {
        mBuilder.setLoadType(MvpConfig.NONE)
        ifViewAttached { view ->
            getDeviceBridge().setLockStatus(fileInfo).subscribe(object : ObserverCallback<CommonInfo>(mBuilder.build(view)) {
                override fun onNext(info: CommonInfo) {
                    // The view gets true only when the returned status is exactly the string "0";
                    // any other status gives false.
                    view.updateLockStatus(info.status == "0")
                }
            })
        }
    }

    fun getWifiSsid(): String? {
        // Reads only the cached WiFi info and makes no request; the result is null when nothing is
        // cached.
        return getDeviceBridge().getDeviceWiFiInfoByCache()?.ssid
    }

    fun checkAppState() {
        ifViewAttached { v ->
            mBuilder.setLoadType(MvpConfig.NONE)
            getDeviceBridge().checkAppState().subscribe(object : ObserverCallback<Unit>(mBuilder.build(v)) {
                // The emitted Unit carries no data and is ignored.
                override fun onNext(t: Unit) {
                }
            })
        }
    }

    fun loadPreview(info: DeviceFileInfo, reload: Boolean) {
        mBuilder.setLoadType(MvpConfig.LOADING_DIALOG)
        ifViewAttached { view ->
            val filePath = (info.localPath)
            // 已有本地文件且无需重新加载时直接使用本地文件
            val preview = if (!filePath.isNullOrEmpty() && !reload) {
                getPlayer().createOverlay(info)
            } else {
                getMediaRepository().fetchVideoInfo(info)
                    .flatMap { videoInfo: VideoInfo ->
                            highResolution = videoInfo.width > 3000
                            getDeviceBridge().isSupportLock()
                    }
                    .flatMap { flag: Boolean ->
                        if (flag) view.showLoading()
                        // Emits a new, empty FrameLayout. Lock support only decides whether the
                        // loading indicator is shown first.
                        Observable.just(FrameLayout(context))
                    }
            }
            preview.subscribe(object : ObserverCallback<FrameLayout>(mBuilder.build(view)) {
                override fun onNext(frameLayout: FrameLayout) {
                    view.showPreview(frameLayout, highResolution)
                }
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // After the base error handling, the view still gets an empty FrameLayout, so
                    // a failed fetch still shows a preview container.
                    view.showPreview(FrameLayout(context), highResolution)
                }
            })
        }
    }

    private fun getDeviceBridge(): BaseDeviceBridge {
        return this.bridge.value
    }

    fun addDownloadTask(info: DeviceFileInfo) {
        mBuilder.setLoadType(MvpConfig.NONE)
        ifViewAttached { view ->
            getDeviceBridge().addDownloadTask(info).subscribe(object : ObserverCallback<Int>(mBuilder.build(view)) {
                override fun onNext(e: Int) {
                    // The emitted Int is not passed on; the view is only told that the task was
                    // added.
                    view.onDownloadTaskAdded()
                }
            })
        }
    }

    fun refreshFileInfo(info: DeviceFileInfo) {
        mBuilder.setLoadType(MvpConfig.NONE)
        ifViewAttached { view ->
            getDeviceBridge().refreshFileInfo(info).subscribe(object : ObserverCallback<DeviceFileInfo>(mBuilder.build(view)) {
                override fun onNext(result: DeviceFileInfo) {
                    view.onFileInfoRefreshed(result)
                }
            })
        }

    }

    fun getPlayer(): MapLayerView {
        return this.player.value
    }
}
