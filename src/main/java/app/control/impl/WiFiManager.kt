/*
 * Joins a network by SSID, BSSID, password and MAC, or leaves one by SSID; both emit a Boolean.
 */
package app.control.impl

import io.reactivex.rxjava3.core.Observable

interface WiFiManager {
    fun connect(
        ssid: String?,
        bssid: String?,
        password: String?,
        mac: String?,
        isAllowAppConnect: Boolean
    ): Observable<Boolean>

    fun disconnect(ssid: String?): Observable<Boolean>
}
