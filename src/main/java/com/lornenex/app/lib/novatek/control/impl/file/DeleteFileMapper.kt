package com.lornenex.app.lib.novatek.control.impl.file

import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceFileInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class DeleteFileMapper(
    private val delLocal: Boolean,
    private val impl: NovatekDeviceFileInfoListImpl,
    private val fileInfo: DeviceFileInfo
) : Function<CommonInfo, ObservableSource<out Int>> {

    override fun apply(ret: CommonInfo): ObservableSource<out Int> {
        val code = ret.status.toInt()
        // Only a status of 0 with delLocal set reaches deleteLocalFile; every other case hands the
        // status code to Observable.just.
        return if (code == 0) {
            if (delLocal) impl.deleteLocalFile(fileInfo, code) else Observable.just(code)
        } else {
            Observable.just(code)
        }
    }
}
