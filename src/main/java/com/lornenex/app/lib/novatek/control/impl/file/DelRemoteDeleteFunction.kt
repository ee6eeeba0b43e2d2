/*
 * Turns the device's reply to a remote delete into the item removal step for the one file captured
 * at construction.
 */
package com.lornenex.app.lib.novatek.control.impl.file

import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceFileInfo
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class DelRemoteDeleteFunction(
    private val impl: NovatekDeviceFileInfoListImpl,
    private val fileInfo: DeviceFileInfo
) : Function<CommonInfo, ObservableSource<out DeviceFileInfo>> {

    override fun apply(ret: CommonInfo): ObservableSource<out DeviceFileInfo> {
        // The reply's status is converted to Int and passed to deleteItem as its result code.
        return impl.deleteItem(fileInfo, ret.status.toInt())
    }
}
