/*
 * Resets RetrofitClient's debug flag and request tags in one call. The list is cleared first, so
 * the tags become exactly the fully qualified names of the given classes, or none when no classes
 * are passed.
 */
package com.lordenor.lib.utils

import android.util.Log
import com.lordenor.lib.net.RetrofitClient

object NetDelegate {
    /**
     * 注册网络代理
     * @param debug 调试模式
     * @param classes tag 取自类名
     */
    fun registerNet(debug: Boolean, vararg classes: Class<*>) {
        RetrofitClient.Companion.debug = debug
        RetrofitClient.Companion.requestTags.clear()
        for (cls in classes) {
            RetrofitClient.Companion.requestTags.add(cls.name)
        }
        for (tag in RetrofitClient.Companion.requestTags) {
            Log.e("TAG", "registerNet: $tag")
        }
    }
}
