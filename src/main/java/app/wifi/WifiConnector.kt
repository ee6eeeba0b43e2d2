package app.wifi

import android.net.wifi.ScanResult
import app.wifi.scan.ScanResultsCallback
import network.ConnectCallback

/**
 * One configured connection attempt (or scan); Factory is the entry point getInstance hands out.
 */
interface WifiConnector {
    fun start()
    fun connect()
    fun setScanListener(scanResultsListener: ScanResultsCallback): WifiConnector
    fun connectTo(scanResult: ScanResult?, password: String?, callback: ConnectCallback?)
    fun onResume()
    fun onPause()
    fun onDestroy()

    interface Factory {
        val isWifiEnabled: Boolean
        fun connect(ssid: String?, bssid: String?, password: String?, callback: ConnectCallback?): WifiConnector
        fun remove(ssid: String)
        fun disconnect()
    }
}
