/*
 * Callback receiving scan results; the list may be null.
 */
package app.wifi.scan

import android.net.wifi.ScanResult

interface ScanResultsCallback {
    fun onScanResults(scanResults: List<ScanResult>?)
}
