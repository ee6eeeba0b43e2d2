package network

import android.net.wifi.ScanResult

/**
 * Progress and outcome of one Wi-Fi connection attempt. status counts the failed attempts so far.
 */
interface ConnectCallback {
    fun onConnecting()
    fun onConnected(scanResult: ScanResult?)
    fun onConnectFailed(errorCode: ErrorCode, status: Int)
}
