/*
 * Ignores the incoming Long and queries the device's file count, so each value received triggers
 * one new count request.
 */
package com.lornenex.app.lib.novatek.control.impl.file

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class GetFileCountQueryMapper(
    private val impl: NovatekDeviceFileInfoListImpl
) : Function<Long, ObservableSource<out Int>> {

    override fun apply(it: Long): ObservableSource<out Int> {
        return impl.mDeviceAction.getFileCount()
    }
}
