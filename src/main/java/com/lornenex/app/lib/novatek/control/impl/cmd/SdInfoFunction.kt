/*
 * Parses SD card info from the response text, escaping ampersands first and caching the escaped
 * text in shared preferences under stored_info.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.module.SdCardInfo
import io.reactivex.rxjava3.functions.Function
import okhttp3.ResponseBody

class SdInfoFunction(private val impl: DeviceActionImpl) : Function<ResponseBody, SdCardInfo> {

    override fun apply(res: ResponseBody): SdCardInfo {
        val string = res.string()
        // A body containing -256 yields an empty SdCardInfo, and nothing is cached.
        return if (string.contains("-256")) SdCardInfo() else {
            val data = string.replace("&", "&amp;")
            impl.sharedPreferences.edit().putString("stored_info", data).apply()
            return impl.parserData(SdCardInfo::class.java, data)

        }
    }
}
