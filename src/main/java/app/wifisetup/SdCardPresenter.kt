/*
 * Loads SD card information from the device and passes its option list to the view while a loading
 * dialog is shown.
 */
package app.wifisetup

import android.content.Context
import com.lornenex.app.lib.device.BaseDeviceBridge
import com.lornenex.app.lib.device.DeviceManagerImpl
import com.lornenex.app.lib.device.module.SdCardInfo
import com.lornenex.app.lib.device.mvp.BaseUrlPresenter
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.ObserverCallback

class SdCardPresenter(
    context: Context
) : BaseUrlPresenter<SdCardView>(
    context
) {

    private val sdCardBridge: BaseDeviceBridge by lazy { DeviceManagerImpl(mBuilder) }

    fun loadSdCards() {
        // Set on the shared mBuilder before observeSdCard builds its callback from it, and it
        // stays set for later uses of mBuilder.
        mBuilder.loadType = MvpConfig.LOADING_DIALOG
        ifViewAttached { observeSdCard(it) }
    }

    private fun observeSdCard(view: SdCardView) {
        sdCardBridge.sdInfo.subscribe(object : ObserverCallback<SdCardInfo>(mBuilder.build(view)) {
            override fun onNext(sdCardInfo: SdCardInfo) {
                // Each emission replaces the view's list with the options in sdCardInfo.list.
                view.showSdCards(sdCardInfo.list.option)
            }
        })
    }

}
