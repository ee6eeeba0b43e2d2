/*
 * Ignores the incoming Long and asks the device to stop recording, returning its CommonInfo reply;
 * each value received sends the stop command again.
 */
package com.lornenex.app.lib.novatek.control.impl.file

import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.RecordState
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class GetFileCountStopRecordMapper(
    private val impl: NovatekDeviceFileInfoListImpl
) : Function<Long, ObservableSource<out CommonInfo>> {

    override fun apply(it: Long): ObservableSource<out CommonInfo> {
        return impl.mDeviceAction.setRecordState(RecordState.STOP)
    }
}
