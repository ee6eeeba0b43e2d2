/*
 * Broadcast receiver that checks two actions against the target set by withScanResult. A network
 * state change, or a supplicant state reaching COMPLETED, reports success when the current
 * connection matches the target; an authentication error reports a failure. Both paths can fire,
 * so the listener may receive onSuccess more than once.
 */
package com.lordenor.lib.wifi.wifiConnect

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import androidx.core.content.IntentCompat
import network.ConnectError
import network.ConnectListener

/**
 * Follows a pre-Android-10 connection to the scan result's access point: onSuccess once associated
 * with its BSSID, onError on an authentication failure.
 */
@Suppress("DEPRECATION")
class WifiConnectionReceiver(
    private val listener: ConnectListener,
    private val wifiManager: WifiManager?
) : BroadcastReceiver() {
    private var scanResult: ScanResult? = null

    /**
     * Returns this so the call can be chained into registration; until a scan result is set, no
     * success is reported.
     */
    fun withScanResult(scanResult: ScanResult?): BroadcastReceiver {
        this.scanResult = scanResult
        return this
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                if (isConnectedToTarget()) listener.onSuccess()
            }
            WifiManager.SUPPLICANT_STATE_CHANGED_ACTION -> {
                val state = IntentCompat.getParcelableExtra(intent, WifiManager.EXTRA_NEW_STATE, SupplicantState::class.java)
                val error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1)
                if (error == WifiManager.ERROR_AUTHENTICATING) {
                    listener.onError(ConnectError.AUTHENTICATION_ERROR_OCCURRED)
                } else if (state == SupplicantState.COMPLETED && isConnectedToTarget()) {
                    listener.onSuccess()
                }
            }
        }
    }

    private fun isConnectedToTarget(): Boolean {
        val bssid = scanResult?.BSSID ?: return false
        val info = wifiManager?.connectionInfo ?: return false
        // A non-zero IP address means an address has been assigned. The BSSID must equal the scan
        // result's BSSID exactly.
        return info.ipAddress != 0 && bssid == info.bssid
    }
}
