/*
 * Maps a command's CommonInfo result to one Unit emission, so a chain that only needs the step to
 * succeed can go on without the parsed reply.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.module.CommonInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object CheckAppStateAckFunction : Function<CommonInfo, ObservableSource<out Unit>> {

    /**
     * Discards the command result and always emits Unit.
     */
    override fun apply(it: CommonInfo): ObservableSource<out Unit> {
        return Observable.just(Unit)
    }
}
