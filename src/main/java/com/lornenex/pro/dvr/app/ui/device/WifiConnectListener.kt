/*
 * Opens the system Wi-Fi settings when the connect sheet asks, through the fragment's
 * wifiConnectLauncher, so returning reloads device info.
 */
package com.lornenex.pro.dvr.app.ui.device

import android.content.Intent
import android.provider.Settings
import com.lornenex.pro.dvr.app.ui.dialog.OTAWiFiConnectFrag

class WifiConnectListener(private val fragment: OTAUpdateFrag) : OTAWiFiConnectFrag.ConnectFragCallback {
    override fun onOpenWifi() {
        val intent = Intent()
        intent.action = Settings.ACTION_WIFI_SETTINGS
        fragment.wifiConnectLauncher.launch(intent)
    }
}
