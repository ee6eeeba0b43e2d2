package com.lornenex.pro.dvr.app.base

import com.lornenex.app.lib.device.module.CommonInfo

/**
 * Device messages, as ObserverFactory sorts them out of the message stream.
 */
interface DeviceCallback {

    /**
     * Every message, before it is sorted.
     */
    fun onInfoReceived(result: CommonInfo)

    /**
     * The message socket has connected (cmd 200).
     */
    fun onConnectionChanged(connected: Boolean)

    fun onSensorNumChanged()

    /**
     * start: recording has started (or stopped); result: the change came from an emergency
     * recording.
     */
    fun onEmergencyRecChanged(start: Boolean, result: Boolean)

    /**
     * SD card state codes: "9" inserted, "10" removed, "-7" full, "-8" write error.
     */
    fun onSdStateChanged(state: String)

    /**
     * The dashcam has dropped the connection.
     */
    fun onBackHomeRequested()
}
