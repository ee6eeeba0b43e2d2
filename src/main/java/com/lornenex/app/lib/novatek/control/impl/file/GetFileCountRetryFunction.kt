package com.lornenex.app.lib.novatek.control.impl.file

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.io.Serializable
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

internal class GetFileCountRetryFunction(
    private val retryCount: Ref.IntRef
) : Function<Throwable, ObservableSource<out Serializable>> {

    // Retries after a short delay on socket timeouts, at most three attempts; any other error is passed on.
    override fun apply(e: Throwable): ObservableSource<out Serializable> {
        // The count is compared before the increment, so counts 0, 1 and 2 pass. Non-timeout
        // errors still use a count, since incrementing precedes the type check.
        return if (retryCount.element++ < 3) {
            if (e is SocketTimeoutException) {
                Observable.timer(2, TimeUnit.MILLISECONDS)
            } else {
                Observable.error(e)
            }
        } else {
            Observable.error(e)
        }
    }
}
