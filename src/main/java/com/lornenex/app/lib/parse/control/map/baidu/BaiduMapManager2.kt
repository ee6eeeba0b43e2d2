/*
 * Draws a recorded track on a Baidu map and animates a marker along it. getTrackLayer converts the
 * pending trackInfos into map coordinates in items, then clears trackInfos. It then builds a fresh
 * MapView inside a full-size FrameLayout, draws a polyline and puts a marker on the first point.
 * startPlayback reads point indices from channel on a background coroutine and moves, rotates and
 * animates the marker toward the following point. The lifecycle overrides forward to whichever
 * MapView getTrackLayer last created, so they do nothing before that call.
 */
package com.lornenex.app.lib.parse.control.map.baidu

import android.os.Bundle
import android.util.Log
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
import com.lornenex.app.lib.parse.control.impl.AbYQM7VideoTrackInfoImpl
import com.lornenex.app.lib.parse.util.CoordinateTransform
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.utils.BaseUtils
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BaiduMapManager2(private val builder: AbNetDelegate.Builder) :
    AbYQM7VideoTrackInfoImpl<LatLng>(builder) {

    private var mapView: MapView? = null

    private var baiduMap: BaiduMap? = null

    private var marker: Marker? = null

    override fun getTrackLayer(): Observable<FrameLayout> {
        // With one point or none, the superclass's layer is returned instead of a map.
        return if (trackInfos.size > 1) {
            Observable.create<FrameLayout> { e ->
                try {
                    // 初始化地图
                    if (!Initializer.isAgreePrivacyMode()) {
                        // Privacy consent is granted before initialize is called, and each step is
                        // skipped once the SDK reports it done.
                        SDKInitializer.setAgreePrivacy(BaseUtils.getContext(), true)
                    }
                    if (!Initializer.isInitialized()) {
                        SDKInitializer.initialize(BaseUtils.getContext())
                    }
                    // A MapView from an earlier call is destroyed and its marker dropped, and
                    // items is rebuilt from scratch, so repeated calls never stack old points.
                    mapView?.onDestroy()
                    mapView = null
                    marker = null
                    items.clear()
                    for (i in trackInfos.indices) {
                        val latLng = toLatLng(trackInfos[i])
                        items.add(latLng)
                    }
                    // Clearing trackInfos means a second call with no newly added points has size
                    // 0 and falls through to super.getTrackLayer().
                    trackInfos.clear()
                    // 创建地图实例
                    val options = BaiduMapOptions()
                    mapView = MapView(builder.mContext, options)
                    mapView?.onCreate(null, null)

                    // Forwards resume to the new MapView right away so it renders without waiting
                    // for a host lifecycle event.
                    onResume()
                    val frameLayout = FrameLayout(builder.mContext)
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    frameLayout.layoutParams = params
                    frameLayout.addView(mapView)
                    baiduMap = mapView!!.map
                    baiduMap?.mapType = BaiduMap.MAP_TYPE_NORMAL
                    // items holds one entry per converted trackInfo, so its size matches the count
                    // checked at the top.
                    if (items.size > 1) {
                        val polyline = PolylineOptions()
                        polyline.color(ContextCompat.getColor(builder.mContext, trackColor))
                        polyline.width(12)
                        polyline.points(items)
                        // The camera is centred on the first point at zoom 17 before the line is
                        // drawn.
                        baiduMap!!.run {
                            setMapStatus(
                                MapStatusUpdateFactory.newMapStatus(
                                    MapStatus.Builder().apply {
                                        zoom(17f)
                                        target(items[0])
                                    }.build()
                                )
                            )
                            addOverlay(polyline)
                        }
                        val overlayOptions = MarkerOptions()
                            .flat(true)
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(markerIconRes))
                            .position(items[0])
                        // addOverlay returns a general overlay; the cast holds because
                        // MarkerOptions were passed.
                        marker = baiduMap!!.addOverlay(overlayOptions) as Marker
                        marker?.position = items[0]
                    }
                    e.onNext(frameLayout)
                    e.onComplete()
                } catch (err: Exception) {
                    err.printStackTrace()
                    // The error is passed to the subscriber only while it is still attached;
                    // otherwise it is just printed.
                    if (e.isDisposed) {
                        err.printStackTrace()
                    } else {
                        e.onError(err)
                    }
                }
            }
        } else {
            super.getTrackLayer()
        }
    }

    /**
     * Points outside the box of longitude 72.0040–137.8347 and latitude 0.8293–55.8271 are kept
     * raw. For example, longitude 150 is used unchanged. Points inside are converted from WGS84 to
     * BD09. The converter takes and returns longitude first, so the indices are swapped into
     * LatLng(lat, lng).
     */
    private fun toLatLng(trackInfo: VideoTrackInfo): LatLng {
        // 超出中国大致范围的坐标不做转换
        return if (trackInfo.longitude < 72.0040 || trackInfo.longitude > 137.8347 || trackInfo.latitude < 0.8293 || trackInfo.latitude > 55.8271) {
            LatLng(trackInfo.latitude.toDouble(), trackInfo.longitude.toDouble())
        } else {
            // 调换地球坐标系
            val destPoint = CoordinateTransform.wgs84ToBd09(trackInfo.longitude, trackInfo.latitude)
            LatLng(destPoint[1], destPoint[0])
        }
    }

    override fun onDestroy() {
        // The superclass cleanup runs first, then the map view is destroyed.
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

    private fun getSegmentBearing(index: Int): Double {
        // Returns -1.0 when index has no following point. With 3 items, index 2 gives i = 3 and so
        // -1.0.
        val i = index + 1
        return if (i >= items.size) {
            -1.0
        } else computeBearing(items[index], items[i])
    }

    private fun computeBearing(first: LatLng, second: LatLng): Double {
        // North is 0, south 180, east -90 and west 90. A step of +1 lat and +1 lng has slope 1, so
        // 45 - 90 = -45. A step of -1 and -1 also has slope 1 but a negative latitude change,
        // which adds 180 and gives 135.
        val slope = computeSlope(first, second)
        return if (slope == Double.MAX_VALUE) {
            if (second.latitude > first.latitude) 0.0 else 180.0
        } else if (slope == 0.0) {
            if (second.longitude > first.longitude) -90.0 else 90.0
        } else {
            val adjustAngle = if ((second.latitude - first.latitude) * slope < 0.0) 180f else 0f
            adjustAngle + 180 * (Math.atan(slope) / Math.PI) - 90
        }
    }

    private fun computeSlope(first: LatLng, second: LatLng): Double {
        // Equal longitudes return Double.MAX_VALUE as a vertical marker instead of dividing by
        // zero.
        if (second.longitude == first.longitude) {
            return Double.MAX_VALUE
        }
        return (second.latitude - first.latitude) / (second.longitude - first.longitude)
    }

    override fun startPlayback() {
        // Runs on the Default dispatcher; receive suspends until the next index is sent.
        GlobalScope.launch(context = Dispatchers.Default) {
            var oldIndex = -1
            // Errors are swallowed, so the loop runs until finished is set.
            while (!finished) {
                try {
                    val position = channel?.receive() ?: -1
                    // 同一位置不重复移动
                    if (position == oldIndex) {
                        continue
                    }
                    oldIndex = position
                    // An index past the end of items throws, and the empty catch below swallows
                    // it.
                    val nowPoint = items[position]
                    // At the last index the next point is the point itself, which the equality
                    // check below skips.
                    val nextPoint =
                        if (position + 1 >= items.size) items[position] else items[position + 1]
                    // Identical points, including the last point paired with itself, are skipped
                    // without moving the marker.
                    if (nowPoint.latitude == nextPoint.latitude && nowPoint.longitude == nextPoint.longitude) {
                        Log.d("AbVideoTrackInfo", "moveMarker: 无法继续")
                        continue
                    }
                    if (marker != null) {
                        // Position and rotation are set here, on the background thread, before the
                        // animation starts.
                        marker?.position = nowPoint
                    }
                    if (marker != null) {
                        marker?.rotate = computeBearing(nowPoint, nextPoint).toFloat()
                    }
                    // The animation is built and started on the main thread. It runs a linear 980
                    // ms move from the marker's current position to nextPoint.
                    withContext(Dispatchers.Main) {
                        val transformation =
                            Transformation(marker?.position, nextPoint)
                        transformation.setDuration(980L)
                        transformation.setInterpolator(LinearInterpolator())
                        marker?.setAnimation(transformation)
                        marker?.startAnimation()
                    }
                } catch (err: Exception) {
                }
            }
            // Reached only after finished becomes true.
            Log.d("AbVideoTrackInfo", "moveMarker: exit")
            Log.d("AbVideoTrackInfo", "moveMarker: 结束 ${finished} ")
        }
    }
}
