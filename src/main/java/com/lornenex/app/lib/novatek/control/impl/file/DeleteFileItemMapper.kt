/*
 * Passes an Int result code, together with the file captured at construction, to deleteItem and
 * returns the resulting DeviceFileInfo source.
 */
package com.lornenex.app.lib.novatek.control.impl.file

import com.lornenex.app.lib.device.module.DeviceFileInfo
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class DeleteFileItemMapper(
    private val impl: NovatekDeviceFileInfoListImpl,
    private val fileInfo: DeviceFileInfo
) : Function<Int, ObservableSource<out DeviceFileInfo>> {

    override fun apply(ret: Int): ObservableSource<out DeviceFileInfo> {
        return impl.deleteItem(fileInfo, ret)
    }
}
