package com.lornenex.pro.dvr.app.base

import android.content.Context
import android.util.Log
import androidx.lifecycle.Observer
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
            "3020" -> when (info.status) {
                "1" -> callback.onEmergencyRecChanged(true, false)
                "2" -> callback.onEmergencyRecChanged(false, false)
                "11" -> callback.onEmergencyRecChanged(true, true)
                "12" -> callback.onEmergencyRecChanged(false, true)
                "8" -> callback.onSensorNumChanged()
                "3", "6" -> callback.onBackHomeRequested()
                "9", "10", "-7", "-8" -> callback.onSdStateChanged(info.status)
            }
        }
    }

    fun log(context: Context, msg: String) {
        Log.i(TAG, msg)
        LogManager.getInstance(context).logConsole(TAG, msg)
    }
}
