package com.lornenex.app.lib.novatek.control.impl.file

import com.lornenex.app.lib.device.module.DvrFileListInfo
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class InitFileListRemoteListMapper(
    private val impl: NovatekDeviceFileInfoListImpl
) : Function<Long, ObservableSource<out DvrFileListInfo>> {

    /**
     * The Long is ignored; getRemoteFileList is called again for each value received.
     */
    override fun apply(it: Long): ObservableSource<out DvrFileListInfo> {
        return impl.mDeviceAction.getRemoteFileList()
    }
}
