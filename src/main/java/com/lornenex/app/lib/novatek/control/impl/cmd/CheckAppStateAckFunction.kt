package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.module.CommonInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import p5.AppStateInfo

object CheckAppStateAckFunction : Function<CommonInfo, ObservableSource<out AppStateInfo>> {

    /**
     * Discards the command result and always emits the shared AppStateInfo.INSTANCE.
     */
    override fun apply(it: CommonInfo): ObservableSource<out AppStateInfo> {
        return Observable.just(AppStateInfo.INSTANCE)
    }
}
