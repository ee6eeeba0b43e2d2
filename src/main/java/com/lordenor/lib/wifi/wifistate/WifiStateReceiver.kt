/*
 * Reads the Wi-Fi state extra, which defaults to WIFI_STATE_UNKNOWN when absent, and calls
 * startScan only for WIFI_STATE_ENABLED. Other states are ignored, and every enabled broadcast
 * starts another scan.
 */
package com.lordenor.lib.wifi.wifistate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import app.wifi.state.ScanAction

/**
 * Starts the scan once Wi-Fi has been switched on.
 */
class WifiStateReceiver(private val scanAction: ScanAction) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
        if (state == WifiManager.WIFI_STATE_ENABLED) {
            scanAction.startScan()
        }
    }
}
