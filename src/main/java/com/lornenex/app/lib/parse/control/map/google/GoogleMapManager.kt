/*
 * Shows a recorded video track as a moving marker on a Google map. getTrackLayer builds a new
 * MapView only when there are at least two track points, converting each one through toLatLng into
 * the inherited items list. onMapReady then draws the route and places the marker on the first
 * point. startPlayback reads point indexes from playChannel on a background coroutine and animates
 * the marker toward the next point on the main thread. The lifecycle overrides pass the host's
 * calls on to the MapView.
 */
package com.lornenex.app.lib.parse.control.map.google

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.lornenex.app.lib.parse.control.entity.VideoTrackInfo
import com.lornenex.app.lib.parse.control.impl.VideoTrackPlayer
import com.lornenex.app.lib.parse.util.CoordinateTransform
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.atan

/**
 * Acts as its own OnMapReadyCallback, so drawing waits until onMapReady runs.
 */
class GoogleMapManager(builder: AbNetDelegate.Builder) : VideoTrackPlayer<LatLng>(builder), OnMapReadyCallback {

    /**
     * Kept for its mContext, which is used to create the views and resolve the track color.
     */
    private val builder = builder

    private var mapView: MapView? = null

    /**
     * Stays null until onMapReady runs; onResume checks it to decide whether to request the map.
     */
    private var googleMap: GoogleMap? = null

    /**
     * Stays null when the route has fewer than two points, so the marker updates during playback
     * then do nothing.
     */
    private var marker: Marker? = null

    private val interpolator: LatLngInterpolator = LinearLatLngInterpolator()

    /**
     * One point cannot form a route, so anything shorter falls back to the base layer.
     */
    override fun getTrackLayer(): Observable<FrameLayout> {
        return if (trackInfos.size > 1) {
            createMapObservable()
        } else super.getTrackLayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    private fun createMapObservable(): Observable<FrameLayout> {
        return Observable.create { emitter ->
            try {
                // Tears down any earlier map and marker so a rebuilt layer starts clean.
                mapView?.onPause()
                mapView?.onDestroy()
                mapView = null
                googleMap = null
                marker = null
                items.clear()
                for (info in trackInfos) {
                    items.add(toLatLng(info))
                }
                // Because trackInfos is emptied here, a later getTrackLayer call sees zero points
                // and uses the base layer unless the list is filled again.
                trackInfos.clear()
                val googleOptions = GoogleMapOptions()
                googleOptions.zoomControlsEnabled(true)
                mapView = MapView(builder.mContext, googleOptions)
                // The null bundle means no saved map state is restored. googleMap was just
                // cleared, so onResume also requests the map asynchronously.
                mapView?.onCreate(null)
                onResume()
                val frameLayout = FrameLayout(builder.mContext)
                frameLayout.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                frameLayout.addView(mapView)
                emitter.onNext(frameLayout)
                emitter.onComplete()
            } catch (e: Exception) {
                // Once the subscriber has disposed, no error is delivered to it, so the error is
                // only printed.
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun onPause() {
        mapView?.onPause()
    }

    override fun onResume() {
        mapView?.onResume()
        // The map is requested only while none has arrived, so repeated resumes do not run
        // onMapReady again.
        if (googleMap == null) {
            mapView?.getMapAsync(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        if (outState != null) {
            mapView?.onSaveInstanceState(outState)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        // With fewer than two points nothing is drawn.
        if (items.size > 1) {
            val polylineOptions = PolylineOptions()
            polylineOptions.color(ContextCompat.getColor(builder.mContext, trackColor))
            polylineOptions.width(12f)
            polylineOptions.addAll(items)
            val markerOptions = MarkerOptions()
            markerOptions.position(items[0])
            marker = this.googleMap?.addMarker(markerOptions)
            marker?.setIcon(BitmapDescriptorFactory.fromResource(markerIconRes))
            // 设置Marker初始旋转角度
            marker?.rotation = 0f
            marker?.position = markerOptions.getPosition()
            val aMap = this.googleMap!!
            aMap.isTrafficEnabled = false
            aMap.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder()
                        .target(markerOptions.getPosition())
                        .zoom(15f)
                        .build()
                )
            )
            aMap.addPolyline(polylineOptions)
        }
    }

    override fun startPlayback() {
        // The loop checks stopped only between received indexes, so while a receive is pending it
        // keeps waiting.
        GlobalScope.launch(Dispatchers.Default) {
            var oldIndex = -1
            while (true) {
                if (stopped) {
                    break
                }
                try {
                    // A null playChannel yields -1, which matches the starting oldIndex and is
                    // skipped.
                    val index = playChannel?.receive() ?: -1
                    // A repeated index is ignored, so the same segment is not animated twice in a
                    // row.
                    if (oldIndex == index) {
                        continue
                    }
                    try {
                        val startPoint = items[index]
                        // The last index pairs with itself, so the start and end are equal and no
                        // animation runs.
                        val endPoint = if (index + 1 >= items.size) items[index] else items[index + 1]
                        if (startPoint != endPoint) {
                            // withContext returns once the animator has started, not when it
                            // finishes, so the next index can be read while the marker moves.
                            withContext(Dispatchers.Main) {
                                val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
                                valueAnimator.duration = 980L
                                valueAnimator.interpolator = LinearInterpolator()
                                valueAnimator.addUpdateListener {
                                    val fraction = it.animatedFraction
                                    // 根据fraction计算当前时间点的点坐标
                                    val nextLocation = interpolator.interpolate(fraction, startPoint, endPoint)
                                    // 更新marker对象的位置
                                    marker?.position = nextLocation
                                    // 计算旋转角度并更新marker对象的图片旋转角
                                    marker?.rotation = calculateBearing(startPoint, endPoint)
                                }
                                valueAnimator.start()
                            }
                        }
                    } catch (e: Exception) {
                        // 本段动画失败时跳过，仍记录当前索引
                    }
                    // The index is recorded even when its segment failed, so the same index is not
                    // tried again right away.
                    oldIndex = index
                } catch (e: Exception) {
                    // 读取索引失败时继续等待下一个
                }
            }
        }
    }

    private fun toLatLng(info: VideoTrackInfo): LatLng {
        // 仅对该经纬度范围内的坐标做转换
        return if (info.longitude < 72.004 || info.longitude > 137.8347 || info.latitude < 0.8293 || info.latitude > 55.8271) {
            LatLng(info.latitude.toDouble(), info.longitude.toDouble())
        } else {
            val wgs84ToAmap = CoordinateTransform.wgs84ToGcj02(info.longitude, info.latitude)
            // The converted array holds longitude at index 0 and latitude at index 1, which is the
            // reverse of LatLng's argument order.
            LatLng(wgs84ToAmap[1], wgs84ToAmap[0])
        }
    }

    /**
     * 计算起始点与终点的角度
     */
    fun calculateBearing(start: LatLng, end: LatLng): Float {
        // The result is in degrees clockwise from north, built from atan(|dLon|/|dLat|) and the
        // quadrant the end point lies in. From (0,0): to (1,1) gives 45; to (-1,1) gives
        // 90-45+90=135; to (-1,-1) gives 45+180=225; to (1,-1) gives 90-45+270=315. A due-east
        // step has dLat 0, and atan of infinity is 90, so the result is 90. Equal points would
        // give NaN, but playback never passes them.
        val diffLatitude = abs(start.latitude - end.latitude)
        val diffLongitude = abs(start.longitude - end.longitude)
        return if (start.latitude < end.latitude && start.longitude < end.longitude) {
            // 第一象限
            Math.toDegrees(atan(diffLongitude / diffLatitude)).toFloat()
        } else if (start.latitude >= end.latitude && start.longitude < end.longitude) {
            // 第二象限
            (90 - Math.toDegrees(atan(diffLongitude / diffLatitude)) + 90).toFloat()
        } else if (start.latitude >= end.latitude && start.longitude >= end.longitude) {
            // 第三象限
            (Math.toDegrees(atan(diffLongitude / diffLatitude)) + 180).toFloat()
        } else if (start.latitude < end.latitude && start.longitude >= end.longitude) {
            // 第四象限
            (90 - Math.toDegrees(atan(diffLongitude / diffLatitude)) + 270).toFloat()
        } else {
            -1f
        }
    }
}
