package com.lornenex.app.lib.parse.control.map

import android.os.Bundle
import android.widget.FrameLayout
import com.lornenex.app.lib.device.module.DeviceFileInfo
import io.reactivex.rxjava3.core.Observable

/**
 * The map overlay a screen shows under a recorded video: a track layer per file, the marker moved
 * with playback, and the hosting screen's lifecycle.
 */
interface MapLayerView {

    fun setMoveIcon(iconRes: Int)

    fun seekTo(position: Int)

    fun showLayer(layer: Int)

    fun createOverlay(info: DeviceFileInfo): Observable<FrameLayout>

    fun clearOverlays()

    fun onDestroy()

    fun onPause()

    fun onResume()

    fun onSaveInstanceState(outState: Bundle?)
}
