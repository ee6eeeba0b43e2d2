/*
 * Single-method contract for starting a scan.
 */
package app.wifi.state

interface ScanAction {
    fun startScan()
}
