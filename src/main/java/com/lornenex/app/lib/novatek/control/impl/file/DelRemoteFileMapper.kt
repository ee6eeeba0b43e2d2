/*
 * Maps each file to a remote delete request for its dataSource, then uses DelRemoteDeleteFunction
 * to send that reply's status to deleteItem.
 */
package com.lornenex.app.lib.novatek.control.impl.file

import com.lornenex.app.lib.device.module.DeviceFileInfo
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class DelRemoteFileMapper(
    private val impl: NovatekDeviceFileInfoListImpl
) : Function<DeviceFileInfo, ObservableSource<out DeviceFileInfo>> {

    override fun apply(fileInfo: DeviceFileInfo): ObservableSource<out DeviceFileInfo> {
        // concatMap subscribes to each inner source only after the previous one completes, so
        // replies are handled in order.
        return impl.mDeviceAction.deleteRemoteFile(fileInfo.dataSource)
            .concatMap(DelRemoteDeleteFunction(impl, fileInfo))
    }
}
