/*
 * Builds a Baidu map view that shows a recorded drive track, and moves a marker along that track
 * during playback. buildDrivingInfo converts each VideoTrackInfo into trackList, creates a new
 * MapView inside a FrameLayout, draws a polyline and a start marker, and emits the container as a
 * DrivingInfo. The lifecycle overrides pass their calls on to the MapView through runIfReady.
 * startPlayback reads track indices from positionChannel on a background coroutine. For each new
 * index it turns the marker toward the next point and animates it there, using the trackList and
 * marker that buildDrivingInfo set up.
 */
package com.lornenex.app.lib.parse.control.map.baidu

import android.content.Context
import android.os.Bundle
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
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapsdkplatform.comapi.Initializer
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.parse.control.entity.DrivingInfo
import com.lornenex.app.lib.parse.control.entity.VideoTrackInfo
import com.lornenex.app.lib.parse.control.impl.BaseMapManager
import com.lornenex.app.lib.parse.util.CoordinateTransform
import com.lornenex.app.lib.parse.util.RegionUtils
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.utils.BaseUtils

import io.reactivex.rxjava3.core.Observable

import kotlin.math.atan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BaiduMapManagerNew(builder: AbNetDelegate.Builder) : BaseMapManager<LatLng>(builder) {
    private var mapView: MapView? = null
    private var baiduMap: BaiduMap? = null

    private var marker: Marker? = null

    /**
     * Points that RegionUtils places in China are converted from WGS-84 to BD-09, and all other
     * points are used unchanged.
     */
    private fun VideoTrackInfo.toLatLng(): LatLng {
        return if (RegionUtils.isInChina(mContext, longitude, latitude)) {
            //是中国坐标
            val lngLat = CoordinateTransform.wgs84ToBd09(longitude, latitude)
            // The converted array is read as [0] longitude and [1] latitude, so the two values are
            // swapped to fit LatLng(latitude, longitude).
            LatLng(lngLat[1], lngLat[0])
        } else {
            //国际坐标就不纠偏了
            LatLng(latitude.toDouble(), longitude.toDouble())
        }
    }

    /**
     * Returns the marker rotation in degrees. Due north is 0, south is 180, east is -90 and west
     * is 90. In other cases the result is atan(slope) in degrees minus 90, plus 180 when deltaY
     * and slope have opposite signs. For example, a move of +1 in both latitude and longitude
     * gives slope 1 and 45-90=-45. A move of -1 in both gives 45+180-90=135.
     */
    private fun computeBearing(from: LatLng, to: LatLng): Double {
        val slope = computeSlope(from, to)
        when (slope) {
            Double.MAX_VALUE -> return if (to.latitude > from.latitude) 0.0 else 180.0
            0.0 -> return if (to.longitude > from.longitude) -90.0 else 90.0
            else -> {
                val deltaY = to.latitude - from.latitude
                val result = atan(slope) / Math.PI * 180
                return if (deltaY * slope < 0) result + 180 - 90 else result - 90
            }

        }
    }

    /**
     * Equal longitudes return the Double.MAX_VALUE sentinel instead of dividing by zero, and
     * computeBearing reads that value as vertical movement.
     */
    private fun computeSlope(from: LatLng, to: LatLng): Double {
        return when (to.longitude) {
            from.longitude -> {
                Double.MAX_VALUE //第一种情况：不存在斜率
            }

            else -> {
                (to.latitude - from.latitude) / (to.longitude - from.longitude) //第二种情况：计算斜率
            }
        }
    }

    /**
     * The block runs only once the SDK is initialized and privacy has been accepted; otherwise it
     * is skipped without notice. Before buildDrivingInfo initializes the SDK with a non-empty
     * track, every lifecycle forward is dropped.
     */
    fun runIfReady(block: () -> Unit) {
        if (Initializer.isInitialized() && Initializer.isAgreePrivacyMode()) {
            block()
        }
    }

    override fun onCreate(context: Context, savedInstanceState: Bundle?) {
        // The bundle is kept so that a MapView built later in buildDrivingInfo can receive it. If
        // no map exists yet, mapView is null and only this stored value has any effect.
        savedState = savedInstanceState
        runIfReady {
            mapView?.onCreate(context, savedInstanceState)
        }
    }

    override fun buildDrivingInfo(
        info: FileInfo,
        data: List<VideoTrackInfo>
    ): Observable<DrivingInfo> {
        // Each subscription destroys the previous map and clears the marker and trackList, then
        // emits exactly one DrivingInfo. When data is empty, an empty container is emitted and the
        // SDK is never touched.
        return Observable.create { emitter ->
            try {
                runIfReady {
                    mapView?.onDestroy()
                }
                mapView = null
                marker = null
                trackList.clear()
                val content = FrameLayout(mContext)
                content.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                if (data.isNotEmpty()) {
                    // Consent and initialization must happen before the MapView is constructed.
                    // After this point, runIfReady lets the calls through.
                    if (!Initializer.isAgreePrivacyMode()) {
                        SDKInitializer.setAgreePrivacy(BaseUtils.getContext(), true)
                    }
                    if (!Initializer.isInitialized()) {
                        SDKInitializer.initialize(BaseUtils.getContext())
                    }
                    for (i in data) {
                        trackList += i.toLatLng()
                    }
                    mapView = MapView(mContext, BaiduMapOptions().apply { zoomControlsEnabled(false) })
                    mapView?.onCreate(mContext, savedState)
                    // The resume call goes through runIfReady, which now passes, so the new view
                    // starts at once.
                    onResume()
                    content.addView(mapView)
                    baiduMap = mapView!!.map
                    baiduMap?.setMapType(BaiduMap.MAP_TYPE_NORMAL)
                    baiduMap!!.let { map ->
                        if (trackList.size > 1) {
                            val overlay = PolylineOptions()
                            overlay.color(ContextCompat.getColor(mContext, trackColorRes))
                            overlay.width(10)
                            overlay.points(trackList)
                            // The map opens at zoom 17 on the first point until the delayed fit
                            // below replaces that view.
                            val status = MapStatus.Builder().zoom(17f).target(trackList[0])
                            map.setMapStatus(MapStatusUpdateFactory.newMapStatus(status.build()))
                            map.addOverlay(overlay)
                            // The bounds update uses the container's width and height, which are
                            // only nonzero after layout, hence the 500 ms post. A failing fit is
                            // swallowed, but the bottom padding is still applied.
                            content.postDelayed({
                                try {
                                    val b = LatLngBounds.Builder()
                                    for (point in trackList) {
                                        b.include(point)
                                    }
                                    //让整条轨迹显示在地图可视区域内
                                    val bounds = MapStatusUpdateFactory.newLatLngBounds(
                                        b.build(),
                                        content.width / 2,
                                        content.height / 2
                                    )
                                    map.animateMapStatus(bounds)
                                } catch (e: Exception) {
                                }
                                //设置地图底部内边距为30
                                //left top right bottom
                                map.setViewPadding(0, 0, 0, 30)
                            }, 500)
                            // The marker is flat and centred on its anchor, so its rotation
                            // follows the map. addOverlay returns a general overlay, so the result
                            // is cast to Marker.
                            marker = map.addOverlay(
                                MarkerOptions()
                                    .flat(true)
                                    .anchor(0.5f, 0.5f)
                                    .icon(BitmapDescriptorFactory.fromResource(markerIconRes))
                                    .position(trackList[0])
                            ) as Marker
                            marker?.position = trackList[0]
                        } else {
                            // A single-point track gets no polyline and no marker, only zoom 10.
                            // Because marker stays null, playback moves nothing.
                            map.setMapStatus(
                                MapStatus.Builder().zoom(10f).build()
                                    .run { MapStatusUpdateFactory.newMapStatus(this) }
                            )
                        }
                    }
                }
                emitter.onNext(DrivingInfo(content))
                emitter.onComplete()
            } catch (e: Exception) {
                // Once the subscriber has disposed, onError is no longer used; the error is only
                // logged.
                if (emitter.isDisposed) {
                    reportLog(null, e)
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        runIfReady {
            mapView?.onDestroy()
        }
    }

    override fun onPause() {
        runIfReady {
            mapView?.onPause()
        }
    }

    override fun onResume() {
        runIfReady {
            mapView?.onResume()
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        runIfReady {
            mapView?.onSaveInstanceState(outState)
        }
    }

    override fun startPlayback() {
        // The loop keeps consuming indices on IO until isFinished is true.
        CoroutineScope(Dispatchers.IO).launch(
            Dispatchers.IO
        ) {
            var cursorIndex = -1
            while (!isFinished) {
                try {
                    // A repeated index is skipped, so the marker animates only when the position
                    // changes. The index has to be valid for trackList.
                    val index = positionChannel?.receive() ?: -1
                    if (cursorIndex == index) {
                        continue
                    }
                    cursorIndex = try {
                        val start = trackList[index]
                        // For the last point, end falls back to the same point. The two count as
                        // equal, so nothing is animated.
                        val end = trackList.getOrElse(index + 1) { trackList[index] }
                        if (start.latitude == end.latitude && start.longitude == end.longitude) {
                            index
                        } else {
                            // The marker is moved to start and turned toward end from this IO
                            // coroutine. Only the animation itself is started on Main.
                            marker?.position = start
                            marker?.rotate = computeBearing(start, end).toFloat()
                            withContext(Dispatchers.Main) {
                                Transformation(marker?.position, end).apply {
                                    // The marker moves linearly from start to end over 980 ms.
                                    setDuration(980)
                                    setInterpolator(LinearInterpolator())
                                }.let { marker?.setAnimation(it) }
                                marker?.startAnimation()
                            }
                            index
                        }
                    } catch (e: Exception) {
                        // Even when a step fails, such as an out-of-range index, the index is
                        // recorded, so the same value is not tried again.
                        index
                    }
                } catch (e: Exception) {

                }
            }
        }
    }

}
