package com.lordenor.lib.wifi.wifiScan

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import app.wifi.scan.ScanCompleteListener

/**
 * Reports a finished scan; success is false when the results were not refreshed.
 */
class WifiScanReceiver(private val listener: ScanCompleteListener) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        listener.onScanComplete(intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false))
    }
}
