package com.lordenor.lib.utils

object NetModeUtils {
    /**
     * HTTP mode: device messages are handed to the HTTP side instead of the socket's subscribers.
     * Off unless set.
     */
    @Volatile
    var httpMode = false

    @JvmStatic
    fun isHttpMode(): Boolean = httpMode
}
