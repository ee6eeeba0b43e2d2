package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.module.DeviceGPSFileInfo
import io.reactivex.rxjava3.functions.Function
import okhttp3.ResponseBody

class GpsFileListFunction(private val impl: DeviceActionImpl) : Function<ResponseBody, DeviceGPSFileInfo> {

    override fun apply(it: ResponseBody): DeviceGPSFileInfo {
        // Each & becomes &amp; so raw ampersands in the body don't break parsing.
        return impl.parserData(DeviceGPSFileInfo::class.java, it.string().replace("&", "&amp;"))
    }
}
