package com.lornenex.app.lib.device.internal

import com.lornenex.app.lib.device.module.DeviceFileInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

// Emits every file of a list as a separate item.
object FileListFlattener : Function<List<DeviceFileInfo>, ObservableSource<out DeviceFileInfo>> {

    /**
     * An empty list gives a stream that completes at once with no items.
     */
    override fun apply(it: List<DeviceFileInfo>): ObservableSource<out DeviceFileInfo> {
        return Observable.fromIterable(it)
    }

}
