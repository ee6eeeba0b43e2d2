/*
 * Ignores the incoming Long, asks the device through DeviceActionImpl.setRecordState to stop
 * recording, and emits whatever CommonInfo that call produces.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.RecordState
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class CheckAppStateStopRecordFunction(private val impl: DeviceActionImpl) : Function<Long, ObservableSource<out CommonInfo>> {

    override fun apply(it: Long): ObservableSource<out CommonInfo> {
        return impl.setRecordState(RecordState.STOP)
    }
}
