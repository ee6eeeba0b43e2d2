/*
 * Decides from the device's reply whether the local copy of the file is removed too, and reduces
 * the reply to its Int status code for later steps.
 */
package com.lornenex.app.lib.novatek.control.impl.file

import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceFileInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class DeleteLockedFileMapper(
    private val delLocal: Boolean,
    private val impl: NovatekDeviceFileInfoListImpl,
    private val fileInfo: DeviceFileInfo
) : Function<CommonInfo, ObservableSource<out Int>> {

    override fun apply(ret: CommonInfo): ObservableSource<out Int> {
        val code = ret.status.toInt()
        // Same outcome as DeleteFileMapper in one condition: status 0 with delLocal deletes
        // locally, anything else goes to Observable.just.
        return if (code == 0 && delLocal) {
            // The code passed here is always 0, since this branch requires it.
            impl.deleteLocalFile(fileInfo, code)
        } else {
            // Nonzero codes, and code 0 when delLocal is false, pass through unchanged as a single
            // value.
            Observable.just(code)
        }
    }
}
