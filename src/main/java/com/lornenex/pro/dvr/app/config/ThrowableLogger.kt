package com.lornenex.pro.dvr.app.config

import t4.g_2

/**
 * Single shared handler that prints the stack trace and logs only the message. A missing message
 * is logged as the text "null".
 */
object ThrowableLogger : g_2<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
        k1.LogManager.e("${t.message}")
    }

}
