package app.wifi.compat

import android.content.Intent
import android.os.Build
import android.provider.Settings

object SdkCompat {
    /**
     * From Android 10 an app can't switch Wi-Fi itself and opens the settings panel instead.
     */
    @JvmStatic
    fun isWifiSettingsAvailable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    @JvmStatic
    fun wifiSettingsIntent(): Intent = Intent(Settings.Panel.ACTION_WIFI)

    @JvmStatic
    fun isKeptSettingAvailable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1

    /**
     * Android 6 to 9: a saved network is selected directly, without the priority juggling.
     */
    @JvmStatic
    fun isPreAndroidQ(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
}
