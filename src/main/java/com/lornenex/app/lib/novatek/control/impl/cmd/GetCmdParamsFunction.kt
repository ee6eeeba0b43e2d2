/*
 * Sends a map of command parameters to the device API's executeCmd, wraps that call with
 * impl.start, and emits the raw response body.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import okhttp3.ResponseBody

class GetCmdParamsFunction(private val impl: DeviceActionImpl) : Function<Map<String, Any>, ObservableSource<out ResponseBody>> {

    override fun apply(it: Map<String, Any>): ObservableSource<out ResponseBody> {
        return impl.start(impl.getApi().executeCmd(it))
    }
}
