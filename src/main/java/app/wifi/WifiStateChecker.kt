package app.wifi

import android.net.wifi.WifiManager

object WifiStateChecker {
    /**
     * True once Wi-Fi is on and associated with an address.
     */
    @JvmStatic
    fun isConnected(wifiManager: WifiManager?): Boolean {
        if (wifiManager == null || !wifiManager.isWifiEnabled) return false
        val info = wifiManager.connectionInfo ?: return false
        return info.ipAddress != 0
    }
}
