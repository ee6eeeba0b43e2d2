package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.module.CommonInfo
import io.reactivex.rxjava3.core.Observable

/**
 * The device's notification socket and the heartbeat that keeps the connection alive.
 */
interface ISocketInfo {

    fun isRunning(): Boolean

    fun receiveMsg(): Observable<CommonInfo>

    fun sendHeartBeatToSocket(): Observable<CommonInfo>

    fun setConnectStatus(connected: Boolean)

    fun startConnectSocket(): Observable<Boolean>
}
