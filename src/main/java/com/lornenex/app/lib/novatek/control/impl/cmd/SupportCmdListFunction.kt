/*
 * Hands parsing of the response body into a DvrInfoCmdList to impl.rxJavaParserData, with its flag
 * set to false, and returns that observable directly.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.module.DvrInfoCmdList
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import okhttp3.ResponseBody

class SupportCmdListFunction(private val impl: DeviceActionImpl) : Function<ResponseBody, ObservableSource<out DvrInfoCmdList>> {

    override fun apply(it: ResponseBody): ObservableSource<out DvrInfoCmdList> {
        return impl.rxJavaParserData(DvrInfoCmdList::class.java, it, false)
    }
}
