/*
 * View callbacks of the device settings screen: the setting list, options anchored to a view with
 * a maximum length, SD card options, and outcomes of formatting, Wi-Fi restart, item updates,
 * settings, SSID and password changes.
 */
package app.wifisetup

import android.view.View
import com.lornenex.app.lib.device.module.DeviceSettingItemInfo
import com.lornenex.app.lib.device.module.SdCardInfo
import com.lornenex.app.lib.device.module.WiFiMenuInfo
import com.lordenor.lib.mvp.MvpView

interface SettingView : MvpView {
    fun showSettingList(list: List<DeviceSettingItemInfo>)

    fun showOptions(
        options: List<WiFiMenuInfo.ItemBean.MenuListBean.OptionBean>,
        targetView: View,
        maxLength: Int
    )

    fun showSdCardOptions(options: ArrayList<SdCardInfo.ListBean.OptionBean>?)

    fun onFormatSdSuccess()

    fun onWiFiRestarted()

    fun onSettingItemUpdated(position: Int)

    fun onDeviceSettingResult(success: Boolean)

    fun onSsidSet(success: Boolean)

    fun onPasswordSet()

    /**
     * Called once the factory reset has gone through and the setting list was read again.
     */
    fun hideLoading()
}
