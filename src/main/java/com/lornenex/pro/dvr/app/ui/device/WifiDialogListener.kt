/*
 * Opens the system Wi-Fi settings from the last-connection dialog through the fragment's
 * wifiDialogLauncher, so returning makes the presenter check again whether the device is online.
 */
package com.lornenex.pro.dvr.app.ui.device

import android.content.Intent
import android.provider.Settings
import com.lornenex.pro.dvr.app.ui.dialog.OTAWiFiConnectDialogFrag

class WifiDialogListener(private val fragment: OTAUpdateFrag) : OTAWiFiConnectDialogFrag.OpenWifiCallback {
    override fun onOpenWifi() {
        val intent = Intent()
        intent.action = Settings.ACTION_WIFI_SETTINGS
        fragment.wifiDialogLauncher.launch(intent)
    }
}
