/*
 * Asks the device bridge to ignore the current version; the bridge is created on the first call to
 * ignoreVersion.
 */
package app.wifisetup

import android.content.Context
import com.lornenex.app.lib.device.BaseDeviceBridge
import com.lornenex.app.lib.device.DeviceManagerImpl
import com.lornenex.app.lib.device.mvp.BaseUrlPresenter

class VersionIgnorePresenter(context: Context) :
    BaseUrlPresenter<OTAUpdateView>(context) {

    private val bridge: BaseDeviceBridge by lazy { DeviceManagerImpl(mBuilder) }

    fun ignoreVersion() {
        bridge.run { setVersionIgnore() }
    }

}
