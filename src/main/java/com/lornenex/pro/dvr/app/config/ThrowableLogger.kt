/*
 * Serves as an RxJava error consumer that prints the throwable's stack trace and logs its message
 * through Timber at error level.
 */
package com.lornenex.pro.dvr.app.config

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

object ThrowableLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
        Timber.e("${t.message}")
    }

}
