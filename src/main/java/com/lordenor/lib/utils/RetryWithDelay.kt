/*
 * Keeps a count of errors and decides, for each one, whether to wait and retry or to fail.
 */
package com.lordenor.lib.utils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

/**
 * For retryWhen: resubscribes after delayMillis, up to maxRetries times, then passes the error on.
 */
class RetryWithDelay(private val maxRetries: Int, private val delayMillis: Int) :
    Function<Observable<Throwable>, ObservableSource<*>> {
    /**
     * Shared by every apply call on this instance and never reset. Example: with maxRetries 2 and
     * delayMillis 500, errors one and two each wait 500 ms before resubscribing, and the third
     * error is passed on.
     */
    private var retryCount = 0
    override fun apply(attempts: Observable<Throwable>): ObservableSource<*> {
        return attempts.concatMap { throwable: Throwable ->
            retryCount++
            if (retryCount <= maxRetries) {
                Observable.timer(delayMillis.toLong(), TimeUnit.MILLISECONDS)
            } else {
                Observable.error<Long>(throwable)
            }
        }
    }
}
