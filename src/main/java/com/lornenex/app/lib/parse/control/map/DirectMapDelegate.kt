/*
 * Forwards map-layer calls and lifecycle events to a VideoListController obtained from
 * SingletonMapProvider in the constructor. That provider caches its instance, so every
 * DirectMapDelegate built before a reset shares one controller, and lifecycle calls from any of
 * these delegates reach that shared controller.
 */
package com.lornenex.app.lib.parse.control.map

import android.os.Bundle
import android.widget.FrameLayout
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.parse.control.impl.VideoListController
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable

class DirectMapDelegate(
    val builder: AbNetDelegate.Builder
) : AbNetDelegate(builder), MapLayerView {

    private var presenter: VideoListController? = null

    init {
        presenter = createPresenter()
    }

    /**
     * Returns the provider's cached controller if one exists, and the builder passed here is used
     * only when this call creates it.
     */
    private fun createPresenter(): VideoListController {
        return SingletonMapProvider.createProvider(builder)
    }

    override fun setMoveIcon(iconRes: Int) {
        if (null != presenter) {
            presenter!!.setMoveIcon(iconRes)
        }
    }

    override fun seekTo(position: Int) {
        if (null != presenter) {
            presenter!!.seekTo(position)
        }
    }

    override fun showLayer(layer: Int) {
        if (null != presenter) {
            presenter!!.setDisplayMode(layer)
        }
    }

    override fun createOverlay(info: DeviceFileInfo): Observable<FrameLayout> {
        return presenter!!.loadTrackLayer(info)
    }

    /**
     * Asking again returns the same cached controller unless SingletonMapProvider.clearProvider or
     * setProvider ran first. If either did, a new controller is built with this delegate's
     * builder.
     */
    override fun clearOverlays() {
        presenter = null
        presenter = createPresenter()
    }

    override fun onDestroy() {
        if (null != presenter) {
            presenter!!.onDestroy()
        }
    }

    override fun onPause() {
        if (null == presenter) {
            return
        }
        presenter!!.onPause()
    }

    override fun onResume() {
        if (null == presenter) {
            return
        }
        presenter!!.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        if (null == presenter) {
            return
        }
        presenter!!.onSaveInstanceState(outState)
    }
}
