package network

import android.net.wifi.ScanResult

/**
 * Progress and outcome of one Wi-Fi connection attempt. failureCount counts the failed attempts so far.
 */
interface ConnectCallback {
    fun onConnecting()
    fun onConnected(scanResult: ScanResult?)
    fun onConnectFailed(errorCode: ErrorCode, failureCount: Int)
}
