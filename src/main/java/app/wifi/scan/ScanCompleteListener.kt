/*
 * Callback told whether a scan completed successfully.
 */
package app.wifi.scan

interface ScanCompleteListener {
    fun onScanComplete(success: Boolean)
}
