/*
 * Can serve as an RxJava retryWhen handler. Each upstream error becomes either a timer, which
 * resubscribes after delayMillis, or the same error, which ends the stream. Retries continue only
 * up to maxRetries and only while the device reports a non-empty SSID. retryCount belongs to the
 * instance and is never reset.
 */
package com.lornenex.app.lib.device.utils

import com.lordenor.lib.utils.BaseUtils
import com.lordenor.lib.utils.NetManagerUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

class TimeoutRetryWithDelay(private val maxRetries: Int, private val delayMillis: Int) :
    Function<Observable<Throwable>, ObservableSource<*>> {
    private var retryCount = 0
    override fun apply(attempts: Observable<Throwable>): ObservableSource<*> {
        return attempts.concatMap { throwable: Throwable ->
            retryCount++
            if (retryCount <= maxRetries) {
                // Retry after the delay only while an SSID is available, otherwise pass the error on
                NetManagerUtils.getInstance(BaseUtils.getContext()).getSsid()
                    .concatMap { ssid: String ->
                        if (ssid.isEmpty()) {
                            Observable.error<Long>(throwable)
                        } else {
                            Observable.timer(delayMillis.toLong(), TimeUnit.MILLISECONDS)
                        }
                    }
            } else {
                Observable.error<Long>(throwable)
            }
        }
    }

    companion object {
        private const val TAG: String = "TimeoutRetryWithDelay"
    }
}
