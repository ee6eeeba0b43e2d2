/*
 * Shows a recorded track on a Baidu map and moves a marker along it during playback. getTrackLayer
 * builds the map only when more than one track info is queued, otherwise it falls back to the base
 * layer. createMapLayout converts the queued track infos into the items list, draws them as a
 * polyline and places a marker on the first point. startPlayback then reads point indices from
 * playChannel and animates the marker from each point towards the next. The host's lifecycle calls
 * are forwarded to the current MapView.
 */
package com.lornenex.app.lib.parse.control.map.baidu

import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.animation.Transformation
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMapOptions
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapsdkplatform.comapi.Initializer
import com.lornenex.app.lib.parse.control.entity.VideoTrackInfo
import com.lornenex.app.lib.parse.control.impl.VideoTrackPlayer
import com.lornenex.app.lib.parse.util.CoordinateTransform
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.utils.BaseUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BaiduMapManager(private val builder: AbNetDelegate.Builder) :
    VideoTrackPlayer<LatLng>(builder) {

    /**
     * Replaced on every createMapLayout call; the lifecycle overrides do nothing while it is null.
     */
    private var mapView: MapView? = null
    private var baiduMap: BaiduMap? = null
    /**
     * Set only when the track has more than one point; playback uses safe calls, so with no marker
     * the loop still runs but moves nothing.
     */
    private var marker: Marker? = null

    override fun getTrackLayer(): Observable<FrameLayout> {
        return if (trackInfos.size > 1) {
            buildMapObservable()
        } else super.getTrackLayer()
    }

    private fun buildMapObservable(): Observable<FrameLayout> {
        // The map is built when a subscriber subscribes, on that subscriber's thread, and it emits
        // exactly one layout before completing.
        return Observable.create { emit -> createMapLayout(emit) }
    }

    private fun createMapLayout(emit: ObservableEmitter<FrameLayout>) {
        try {
            // The privacy agreement is set before initialize, and both happen before any MapView
            // is constructed.
            if (!Initializer.isAgreePrivacyMode()) {
                SDKInitializer.setAgreePrivacy(BaseUtils.getContext(), true)
            }
            if (!Initializer.isInitialized()) {
                SDKInitializer.initialize(BaseUtils.getContext())
            }
            // The old map is torn down and the marker and items reset, so calling this again does
            // not leave a stale view or duplicate points.
            mapView?.onDestroy()
            mapView = null
            marker = null
            items.clear()
            for (trackInfo in trackInfos) {
                items.add(toLatLng(trackInfo))
            }
            // trackInfos is emptied once converted, so from here on items is the only copy of the
            // points.
            trackInfos.clear()
            val options = BaiduMapOptions()
            mapView = MapView(builder.mContext, options)
            mapView?.onCreate(null, null)
            // Resumes the new map at once instead of waiting for the host's next onResume.
            onResume()
            val layout = FrameLayout(builder.mContext)
            layout.layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layout.addView(mapView)
            baiduMap = mapView!!.map
            baiduMap?.mapType = BaiduMap.MAP_TYPE_NORMAL
            // With two or more points, the camera is centred on the first point at zoom 17, the
            // polyline is drawn, and a flat marker with a centred anchor starts on that point.
            if (items.size > 1) {
                val polylineOptions = PolylineOptions()
                polylineOptions.color(ContextCompat.getColor(builder.mContext, trackColor))
                polylineOptions.width(12)
                polylineOptions.points(items)
                val statusUpdateFactory = MapStatusUpdateFactory.newMapStatus(
                    MapStatus.Builder().zoom(17f).target(items[0]).build()
                )
                baiduMap!!.setMapStatus(statusUpdateFactory)
                baiduMap!!.addOverlay(polylineOptions)
                //添加
                val markerOptions = MarkerOptions().flat(true).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(markerIconRes))
                    .position(items[0])
                marker = baiduMap!!.addOverlay(markerOptions) as Marker
                marker?.position = items[0]
            }
            emit.onNext(layout)
            emit.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            // The error reaches the stream only while a subscriber is still attached.
            if (emit.isDisposed) {
                e.printStackTrace()
            } else emit.onError(e)
        }
    }

    private fun toLatLng(it: VideoTrackInfo): LatLng {
        // points outside the mainland bounds are used as they are
        return if (it.longitude < 72.004 || it.longitude > 137.8347 || it.latitude < 0.8293 || it.latitude > 55.8271) {
            LatLng(it.latitude.toDouble(), it.longitude.toDouble())
        } else {
            // The transform takes longitude first and returns the pair as [longitude, latitude],
            // so the indices are swapped to build the LatLng.
            val latLng = CoordinateTransform.wgs84ToBd09(it.longitude, it.latitude)
            LatLng(latLng[1], latLng[0])
        }
    }

    /**
     * Returns -1.0 when i is the last index or beyond it, because no segment starts there.
     */
    private fun getSegmentBearing(i: Int): Double {
        return if (i + 1 >= items.size) {
            -1.0
        } else {
            computeBearing(items[i], items[i + 1])
        }
    }

    /**
     * Result is 0 for north, 180 for south, -90 for east and 90 for west. For a northeast step,
     * dlat = 1 and dlon = 1, so the slope is 1 and atan gives 45. Moving east (positive dlon)
     * keeps the product positive, which gives 45 - 90 = -45. For a northwest step the slope is -1,
     * atan gives -45, the product is negative, and the result is -45 + 90 = 45.
     */
    private fun computeBearing(from: LatLng, to: LatLng): Double {
        val slope = computeSlope(from, to).toDouble()
        if (slope == Double.MAX_VALUE) {
            return if (to.latitude > from.latitude) 0.0 else 180.0
        }
        if (slope == 0.0) {
            return if (to.longitude > from.longitude) -90.0 else 90.0
        }
        val degree = Math.atan(slope) / Math.PI * 180
        return if ((to.latitude - from.latitude) * slope < 0) degree + 180 - 90
        else degree - 90
    }

    private fun computeSlope(from: LatLng, to: LatLng): Double {
        // A vertical segment returns MAX_VALUE, which computeBearing treats as due north or south.
        return if (to.longitude == from.longitude) Double.MAX_VALUE
        else (to.latitude - from.latitude) / (to.longitude - from.longitude)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    override fun onPause() {
        mapView?.onPause()
    }

    override fun onResume() {
        mapView?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        mapView?.onSaveInstanceState(outState)
    }

    /**
     * stopped is checked only at the top of each pass, so a pass suspended in receive ends only
     * after that call returns or throws. A repeated index is skipped without moving the marker.
     */
    override fun startPlayback() {
        GlobalScope.launch(Dispatchers.Default) {
            var lastIndex = -1
            var from: LatLng
            var to: LatLng

            while (true) {
                if (stopped) {
                    Log.d("AbVideoTrackInfo", "moveMarker: exit")
                    break
                }
                var index = lastIndex
                try {
                    // A null channel yields index -1.
                    index = playChannel?.receive() ?: -1
                    if (lastIndex == index) continue
                    from = items[index]
                    to = if (index + 1 < items.size) items[index + 1] else items[index]
                    // Identical points, including the last point where to is from itself, leave the
                    // marker unmoved but mark the index handled.
                    if (from.latitude == to.latitude && from.longitude == to.longitude) {
                        Log.d("AbVideoTrackInfo", "moveMarker: 无法继续")
                        lastIndex = index
                        continue
                    }
                    // The marker snaps to the segment start and is turned to face the target
                    // before animating, so a new index cuts short any unfinished animation.
                    marker?.position = from
                    marker?.rotate = computeBearing(from, to).toFloat()
                    // The marker animation is set and started on the main thread and runs linearly
                    // for 980 ms from the segment start to its end.
                    withContext(Dispatchers.Main) {
                        Transformation(*arrayOf(marker?.position, to))
                            .apply {
                                setDuration(980L)
                                setInterpolator(LinearInterpolator())
                                marker?.setAnimation(this)
                            }
                        marker?.startAnimation()
                    }
                    lastIndex = index
                } catch (e: Exception) {
                    // a failed move still marks its index as handled; a failed receive keeps the previous one
                    lastIndex = index
                }
            }
            Log.d("AbVideoTrackInfo", "moveMarker: 结束 $stopped ")
        }
    }
}
