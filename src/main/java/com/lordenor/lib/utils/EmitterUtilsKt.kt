/*
 * Runs action and then completes the emitter; a thrown Exception goes to onError, or to
 * contextBuilder.reportLog when the subscriber has already disposed.
 */
package com.lordenor.lib.utils

import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.ObservableEmitter

/*contextBuilder提供环境切面，让异常可以以Log和Crash系统处理，没有抛出异常一说*/
inline fun<T : Any> ObservableEmitter<T>.runAndEmit(contextBuilder: AbNetDelegate, action: () -> Unit) {
    try {
        action()
        onComplete()
    } catch (error: Exception) {
        when (isDisposed) {
            true -> {
                contextBuilder.reportLog(null, error)
            }

            else -> {
                onError(error)
            }
        }
    }
}
