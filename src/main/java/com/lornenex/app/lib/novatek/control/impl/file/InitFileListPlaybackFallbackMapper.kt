/*
 * Ignores the incoming CommonInfo and requests a switch to playback mode, so the earlier reply is
 * replaced by the mode change's own reply.
 */
package com.lornenex.app.lib.novatek.control.impl.file

import com.lornenex.app.lib.device.module.CmdMode
import com.lornenex.app.lib.device.module.CommonInfo
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class InitFileListPlaybackFallbackMapper(
    private val impl: NovatekDeviceFileInfoListImpl
) : Function<CommonInfo, ObservableSource<out CommonInfo>> {

    override fun apply(it: CommonInfo): ObservableSource<out CommonInfo> {
        return impl.mDeviceAction.changeMode(CmdMode.MODE_PLAYBACK)
    }
}
