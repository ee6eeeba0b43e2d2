/*
 * Feeds a map of device files into the insertion of the list's files. A socket timeout is retried
 * after a 2 ms pause. Any other error, or a timeout once the shared counter reaches 3, ends the
 * stream with that error. Only the map is cleared at the end.
 */
package com.lornenex.app.lib.novatek.control.impl.file

import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.DvrFileListInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.io.Serializable
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

internal class PreloadFileFunction(
    private val impl: NovatekDeviceFileInfoListImpl,
    private val file: DvrFileListInfo,
    private val retryCount: Ref.IntRef
) : Function<MutableMap<String, DeviceFileInfo>, ObservableSource<out Long>> {

    /**
     * The counter is a caller-held Ref, so retries used on earlier calls that share it still count
     * here.
     */
    override fun apply(t: MutableMap<String, DeviceFileInfo>): ObservableSource<out Long> {
        return impl.insert(file.allFile, t)
            .retryWhen {
                it.flatMap { throwable ->
                    if (retryCount.element++ < 3) {
                        if (throwable is SocketTimeoutException) {
                            Observable.timer(2, TimeUnit.MILLISECONDS)
                        } else {
                            Observable.error<Serializable>(throwable)
                        }
                    } else {
                        Observable.error<Serializable>(throwable)
                    }
                }
            }.doFinally {
                // Runs on completion, error or disposal.
                t.clear()
            }
    }
}
