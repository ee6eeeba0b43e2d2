package com.lornenex.app.lib.novatek.control.impl.file

import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.DvrFileListInfo
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class RemotePhotoFileListMapper(
    private val impl: NovatekDeviceFileInfoListImpl,
    private val file: DvrFileListInfo
) : Function<MutableMap<String, DeviceFileInfo>, ObservableSource<out Long>> {

    override fun apply(fileMap: MutableMap<String, DeviceFileInfo>): ObservableSource<out Long> {
        // fileMap is the caller's own map and is cleared in the doFinally block, so callers should not
        // expect its entries to survive.
        return impl.insert(file.allFile, fileMap).doFinally {
            fileMap.clear()
        }
    }
}
