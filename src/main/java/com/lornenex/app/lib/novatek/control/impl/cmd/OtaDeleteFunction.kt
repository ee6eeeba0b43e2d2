/*
 * Returns the raw text of the response body, reading and consuming it.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import io.reactivex.rxjava3.functions.Function
import okhttp3.ResponseBody

object OtaDeleteFunction : Function<ResponseBody, String> {

    override fun apply(it: ResponseBody): String {
        return it.string()
    }
}
