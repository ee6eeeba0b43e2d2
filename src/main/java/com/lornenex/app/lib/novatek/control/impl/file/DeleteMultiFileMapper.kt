/*
 * Routes a batch of files to one of two delete paths on impl, chosen once at construction by
 * isRemote.
 */
package com.lornenex.app.lib.novatek.control.impl.file

import com.lornenex.app.lib.device.module.DeviceFileInfo
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class DeleteMultiFileMapper(
    private val isRemote: Boolean,
    private val impl: NovatekDeviceFileInfoListImpl
) : Function<MutableList<DeviceFileInfo>, ObservableSource<out MutableList<DeviceFileInfo>>> {

    override fun apply(list: MutableList<DeviceFileInfo>): ObservableSource<out MutableList<DeviceFileInfo>> {
        // true selects delRemote and false selects delLocal; the list is passed on as given.
        return if (isRemote) impl.delRemote(list) else impl.delLocal(list)
    }
}
