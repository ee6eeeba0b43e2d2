/*
 * Extends DeviceFilePresenter with one request: the media list for a file, fetched from a
 * DeviceManagerImpl built from mBuilder on first use, then handed to the view.
 */
package app.device.presenter

import android.content.Context
import com.lornenex.app.lib.device.BaseDeviceBridge
import com.lornenex.app.lib.device.DeviceManagerImpl
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.PreviewMediaInfo
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.ObserverCallback

/**
 * DeviceFilePresenter for the photo pager, plus the list of photos around the opened one.
 */
class PreviewPresenter(context: Context) : DeviceFilePresenter(context) {
    private val bridge: BaseDeviceBridge by lazy { DeviceManagerImpl(mBuilder) }

    /**
     * The attached view must implement PreviewView, since onNext casts it before showing the list;
     * nothing runs without a view.
     */
    fun loadPreviewList(fileInfo: DeviceFileInfo) {
        mBuilder.setLoadType(MvpConfig.NONE)
        ifViewAttached { view ->
            bridge.getMediaList(fileInfo).subscribe(object : ObserverCallback<PreviewMediaInfo>(mBuilder.build(view)) {
                override fun onNext(info: PreviewMediaInfo) {
                    (view as PreviewView).showPreviewList(info)
                }
            })
        }
    }
}
