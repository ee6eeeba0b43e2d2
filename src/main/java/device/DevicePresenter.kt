package device

import android.content.Context
import app.control.impl.UmengManager
import app.control.impl.UmengManagerImpl
import com.lornenex.app.lib.device.mvp.BaseUrlPresenter
import splash.DeviceView

/**
 * The consent given on the splash screen is the "uminit" flag of the "umeng" prefs: refresh
 * reports it, load stores it.
 */
class DevicePresenter(context: Context) : BaseUrlPresenter<DeviceView>(context) {

    private val umengManager: UmengManager by lazy { UmengManagerImpl(mBuilder) }

    fun refresh() {
        ifViewAttached { it.onCheckResult(umengManager.isUmengInitialized()) }
    }

    fun load() {
        umengManager.initUmeng()
    }
}
