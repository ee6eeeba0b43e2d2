/*
 * Checks a Wi-Fi connection attempt once after a delay, using a single ConnectTask scheduled on
 * the WifiHandler. connect() cancels any pending check, stores the target scan result and
 * schedules the task after timeoutMillis. When the task runs below Android Q, it first tries the
 * connection itself through WifiConfigs. It then reports onSuccess or onError(TIMEOUT_OCCURRED) to
 * the listener.
 */
package network

import android.net.wifi.ScanResult
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log

import app.wifi.WifiConfigs
import app.wifi.WifiHandler
import app.wifi.WifiStateChecker

class WifiConnectionHelper(
    private val wifiManager: WifiManager?,
    private val handler: WifiHandler,
    private val wifiConnectionCallback: ConnectListener,
) {
    /**
     * One lazily created task is reused, so every cancel call targets the same instance.
     */
    private val retryTask by lazy { ConnectTask() }
    private var scanResult: ScanResult? = null

    fun connect(scanResult: ScanResult?, timeoutMillis: Int) {
        // Cancelling first means repeated connect calls leave only the latest check pending.
        handler.cancel(retryTask)
        this.scanResult = scanResult
        handler.schedule(retryTask, timeoutMillis)
    }

    fun cancel() {
        handler.cancel(retryTask)
    }

    /** Runs after the delay: connects unless skipped, then reports whether the connection is up. */
    private inner class ConnectTask : Runnable {
        override fun run() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                WifiConfigs.connect(wifiManager, scanResult)
            }
            if (WifiStateChecker.isConnected(wifiManager) && isConnectedToTarget()) {
                wifiConnectionCallback.onSuccess()
            } else {
                Log.d("TAG", "run: ...............errorConnect")
                wifiConnectionCallback.onError(ConnectError.TIMEOUT_OCCURRED)
            }
            handler.cancel(this)
        }

        private fun isConnectedToTarget(): Boolean {
            val info = wifiManager?.connectionInfo ?: return false
            if (info.supplicantState != SupplicantState.COMPLETED) return false
            // With no target, any completed connection counts as success.
            val target = scanResult ?: return true
            // WifiInfo reports a readable SSID wrapped in double quotes, so the target name Home
            // is compared as "Home" with quotes. A matching BSSID also suffices.
            return info.bssid == target.BSSID || info.ssid == "\"${target.SSID}\""
        }
    }
}
