/*
 * Builds the retry signal by mapping each error with GetFileCountRetryFunction, sharing one
 * retryCount so the attempt tally carries over between errors.
 */
package com.lornenex.app.lib.novatek.control.impl.file

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlin.jvm.internal.Ref

internal class GetFileCountRetryHandler(
    private val retryCount: Ref.IntRef
) : Function<Observable<Throwable>, ObservableSource<*>> {

    override fun apply(it: Observable<Throwable>): ObservableSource<*> {
        return it.flatMap(GetFileCountRetryFunction(retryCount))
    }
}
