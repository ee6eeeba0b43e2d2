/*
 * Feeds a map of device files into the insertion of the list's files, retrying through a retry
 * function that shares the caller's counter.
 */
package com.lornenex.app.lib.novatek.control.impl.file

import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.DvrFileListInfo
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlin.jvm.internal.Ref

/**
 * 初始化文件列表
 */
internal class InitFileListFunction(
    private val impl: NovatekDeviceFileInfoListImpl,
    private val file: DvrFileListInfo,
    private val retryCount: Ref.IntRef
) : Function<MutableMap<String, DeviceFileInfo>, ObservableSource<out Long>> {

    /**
     * The counter is held by the caller in a Ref, so retries used up here still count on later
     * calls that share it.
     */
    override fun apply(t: MutableMap<String, DeviceFileInfo>): ObservableSource<out Long> {
        return impl.insert(file.allFile, t)
            .retryWhen { it.flatMap(InitFileListRetryFunction(retryCount)) }
            .doFinally {
                // doFinally runs on completion, error or disposal, so the folder list and the map
                // are emptied after every pass.
                impl.mFolderList?.clear()
                t.clear()
            }
    }
}
