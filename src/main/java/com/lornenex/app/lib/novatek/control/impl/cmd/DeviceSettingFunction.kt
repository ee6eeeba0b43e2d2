/*
 * Turns a device command's HTTP response into CommonInfo. Command 3116 with parameter 1 starts a
 * date sync instead, and every other reply is parsed from the body text.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.module.CommonInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import okhttp3.ResponseBody

class DeviceSettingFunction(private val cmd: String, private val par: String,
                            private val impl: DeviceActionImpl) : Function<ResponseBody, ObservableSource<out CommonInfo>> {

    override fun apply(it: ResponseBody): ObservableSource<out CommonInfo> {
        if (cmd == "3116" && par == "1") {
            // 处理时间同步
            return impl.syncDate(true)
        } else {
            // ResponseBody.string() consumes the body, so it can be read only this once.
            return Observable.just(impl.parserData(CommonInfo::class.java, it.string()))
        }
    }
}
