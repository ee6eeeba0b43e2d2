/*
 * Forwards map-track calls and lifecycle events to a VideoInfoController built through
 * MapProviderHolder. That holder makes a fresh instance on each call, so each delegate owns its
 * own controller. The calls that return an Observable need the controller to exist, while the
 * others do nothing when it is null.
 */
package com.lornenex.app.lib.parse.control.map

import android.os.Bundle
import android.widget.FrameLayout
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.parse.control.entity.HDM7Message
import com.lornenex.app.lib.parse.control.impl.VideoInfoController
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable

class ProxyMapDelegate(
    val builder: AbNetDelegate.Builder
) : AbNetDelegate(builder), MapTrackView {

    /**
     * This is null when MapProviderHolder could not construct the chosen class.
     */
    private var controller: VideoInfoController? = null

    init {
        controller = createController()
    }

    private fun createController(): VideoInfoController? {
        return MapProviderHolder.createController(builder)
    }

    override fun setMoveIcon(iconRes: Int) {
        if (null != controller) {
            controller!!.setMoveIcon(iconRes)
        }
    }

    override fun seekTo(position: Int) {
        if (null != controller) {
            controller!!.seekTo(position)
        }
    }

    override fun showLayer(layer: Int) {
        if (null != controller) {
            controller!!.setDisplayMode(layer)
        }
    }

    /**
     * Throws NullPointerException through !! when no controller was built.
     */
    override fun loadMessages(info: DeviceFileInfo): Observable<MutableList<HDM7Message>> {
        return controller!!.parseTravelInfo(info)
    }

    /**
     * Replaces the controller with a new instance. If MapProviderHolder.clearProvider or
     * setProvider ran since, the new one may be of a different map class.
     */
    override fun clearOverlays() {
        controller = null
        controller = createController()
    }

    override fun createOverlay(info: DeviceFileInfo): Observable<FrameLayout> {
        return controller!!.loadTrackLayer(info)
    }

    override fun onDestroy() {
        if (null != controller) {
            controller!!.onDestroy()
        }
    }

    override fun onPause() {
        if (null == controller) {
            return
        }
        controller!!.onPause()
    }

    override fun onResume() {
        if (null == controller) {
            return
        }
        controller!!.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        if (null == controller) {
            return
        }
        controller!!.onSaveInstanceState(outState)
    }
}
