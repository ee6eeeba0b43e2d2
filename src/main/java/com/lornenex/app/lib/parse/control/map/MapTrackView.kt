package com.lornenex.app.lib.parse.control.map

import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.parse.control.entity.HDM7Message
import io.reactivex.rxjava3.core.Observable

/**
 * A map overlay that also reads the per-frame travel records of a recording.
 */
interface MapTrackView : MapLayerView {

    fun loadMessages(info: DeviceFileInfo): Observable<MutableList<HDM7Message>>
}
