/*
 * Saves a FWVersionInfo through the firmware-version store only when isReset is true. Otherwise it
 * emits the record unchanged and writes nothing.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.module.FWVersionInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class FWVersionUpdateFunction(private val isReset: Boolean, private val impl: DeviceActionImpl) : Function<FWVersionInfo, ObservableSource<out FWVersionInfo>> {

    override fun apply(info: FWVersionInfo): ObservableSource<out FWVersionInfo> {
        return if (isReset) {
            impl.mFWVersionInfoImpl.updateFirmwareVersion(info)
        } else {
            Observable.just(info)
        }
    }
}
