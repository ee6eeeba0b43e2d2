/*
 * Unchecked exception carrying an integer device state, with constants for the connecting and
 * error states.
 */
package com.lornenex.app.lib.device.bean

class DeviceStateException(val state: Int) : RuntimeException() {
    companion object {
        const val STATE_CONNECTING = 2
        const val STATE_ERROR = 3
        private const val serialVersionUID = 7858496045427916180L
    }
}
