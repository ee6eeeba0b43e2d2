package com.lordenor.lib.utils

import android.util.Log
import com.lordenor.lib.net.RetrofitClient

object NetDelegate {
    /**
     * 注册网络代理
     * @param debug 调试模式
     * @param className tag 取自类名
     */
    fun registerNet(debug: Boolean, vararg className: Class<*>) {
        RetrofitClient.Companion.debug = debug
        // Clearing first makes each call replace the previous tag set instead of adding to it.
        RetrofitClient.Companion.requestTags.clear()
        for (cls in className) {
            RetrofitClient.Companion.requestTags.add(cls.name)
        }
        for (mutableSet in RetrofitClient.Companion.requestTags) {
            Log.e("TAG", "registerNet: $mutableSet")
        }
    }
}
