/*
 * Builds LiveData observers that pass every non-null CommonInfo to onInfoReceived and then
 * dispatch on its cmd. Command "200" reports a connection; socket results are matched on status to
 * the recording, sensor, disconnect and SD card callbacks. A status not listed gets only the
 * onInfoReceived call. log writes the same line to Logcat and to LogManager's console.
 */
package com.lornenex.pro.dvr.app.base

import android.content.Context
import android.util.Log
import androidx.lifecycle.Observer
import com.lornenex.app.lib.device.config.DeviceConstants
import com.lornenex.app.lib.device.module.CommonInfo
import com.lordenor.lib.utils.LogManager

/**
 * Turns the device messages (cmd 3020 carries the dashcam's state notifications) into
 * DeviceCallback calls.
 */
object ObserverFactory {

    private const val TAG = "ObserverFactory"

    fun create(callback: DeviceCallback): Observer<CommonInfo> = Observer { info: CommonInfo? ->
        // sendData passes null through and clears the value with null; a null carries nothing to sort.
        if (info == null) return@Observer
        callback.onInfoReceived(info)
        when (info.cmd) {
            "200" -> callback.onConnectionChanged(true)
            DeviceConstants.CMD_SOCKET_RESULT -> when (info.status) {
                DeviceConstants.WIFI_RET_RECORD_STARTED -> callback.onEmergencyRecChanged(true, false)
                DeviceConstants.WIFI_RET_RECORD_STOPPED -> callback.onEmergencyRecChanged(false, false)
                DeviceConstants.WIFI_RET_EMERGENCY_REC_STARTED -> callback.onEmergencyRecChanged(true, true)
                DeviceConstants.WIFI_RET_EMERGENCY_REC_STOPPED -> callback.onEmergencyRecChanged(false, true)
                DeviceConstants.WIFI_RET_SENSOR_NUM_CHANGED -> callback.onSensorNumChanged()
                // A disconnect status and a power-off status lead to the same onBackHomeRequested
                // call.
                DeviceConstants.WIFI_RET_DISCONNECT, DeviceConstants.WIFI_RET_POWER_OFF -> callback.onBackHomeRequested()
                DeviceConstants.WIFI_RET_CARD_INSERT, DeviceConstants.WIFI_RET_CARD_REMOVE,
                DeviceConstants.WIFI_RET_SDCARD_FULL, DeviceConstants.WIFI_RET_SDCARD_WR_ERROR -> callback.onSdStateChanged(info.status)
            }
        }
    }

    fun log(context: Context, msg: String) {
        Log.i(TAG, msg)
        LogManager.getInstance(context).logConsole(TAG, msg)
    }
}
