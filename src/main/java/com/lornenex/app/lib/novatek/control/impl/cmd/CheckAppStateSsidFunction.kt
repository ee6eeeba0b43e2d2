/*
 * Checks that the SSID passed in matches the one stored in the connection info, and fails the
 * stream with DeviceWifiException when they differ.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.exception.DeviceWifiException
import com.lornenex.app.lib.device.module.DeviceConnectInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class CheckAppStateSsidFunction(private val connectInfo: DeviceConnectInfo) : Function<String, ObservableSource<out Unit>> {

    override fun apply(ssid: String): ObservableSource<out Unit> {
        // A null stored SSID never equals the non-null argument, so it also takes the error
        // branch.
        return if (connectInfo.ssid != ssid) {
            Observable.error(DeviceWifiException())
        } else {
            Observable.just(Unit)
        }
    }
}
