/*
 * Shows a recorded drive on a Google map and moves a marker along it during playback.
 * buildDrivingInfo converts the track points into the shared trackList and emits a container
 * holding either a MapView or a Play Services error text. Creating the view resumes it, which
 * requests the map. onMapReady then draws the route, places the marker on the first point and fits
 * the camera to the track. startPlayback reads point indexes from positionChannel and animates the
 * marker toward the next point on the main thread.
 */
package com.lornenex.app.lib.parse.control.map.google

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.parse.control.entity.DrivingInfo
import com.lornenex.app.lib.parse.control.entity.VideoTrackInfo
import com.lornenex.app.lib.parse.control.impl.BaseMapManager
import com.lornenex.app.lib.parse.util.CoordinateTransform
import com.lornenex.app.lib.parse.util.RegionUtils
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.utils.BaseUtils
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.atan

class GoogleMapManagerNew(builder: AbNetDelegate.Builder) : BaseMapManager<LatLng>(builder), OnMapReadyCallback {

    /**
     * Replaced on each buildDrivingInfo call; stays null when the track is empty or Play Services
     * is unavailable.
     */
    private var mapView: MapView? = null
    /**
     * Set only in onMapReady; while it is null, onResume asks for the map again.
     */
    private var googleMap: GoogleMap? = null

    /**
     * The one moving marker, created only when the track has two or more points; playback updates
     * do nothing while it is null.
     */
    private var marker: Marker? = null
    private val interpolator: LatLngInterpolator = LinearLatLngInterpolator()

    /**
     * Returns a heading in degrees clockwise from north, treating raw latitude and longitude
     * deltas as flat distances. atan gives the angle from the north-south axis and each branch
     * shifts it into its quadrant: from (0,0) to (1,1) gives 45, to (-1,1) gives 135, to (-1,-1)
     * gives 225 and to (1,-1) gives 315.
     */
    private fun computeBearing(from: LatLng, to: LatLng): Float {
        val latDelta = abs(from.latitude - to.latitude)
        val lngDelta = abs(from.longitude - to.longitude)
        // Identical points would give 0/0 = NaN below. A zero latitude delta alone is fine:
        // lngDelta/0 is Infinity, atan gives 90, so due east yields 90.
        if (latDelta == 0.0 && lngDelta == 0.0) return 0f
        if (from.latitude < to.latitude && from.longitude < to.longitude) {
            return Math.toDegrees(atan(lngDelta / latDelta)).toFloat()
        } else if (from.latitude >= to.latitude && from.longitude < to.longitude) {
            return (90 - Math.toDegrees(atan(lngDelta / latDelta)) + 90).toFloat()
        } else if (from.latitude >= to.latitude && from.longitude >= to.longitude) {
            return (Math.toDegrees(atan(lngDelta / latDelta)) + 180).toFloat()
        } else if (from.latitude < to.latitude && from.longitude >= to.longitude) {
            return (90 - Math.toDegrees(atan(lngDelta / latDelta)) + 270).toFloat()
        }
        // Reached only if a coordinate is NaN, since all other pairs match one branch above.
        return -1f
    }

    /**
     * Keeps the saved state so a MapView created later in buildDrivingInfo is restored from it.
     */
    override fun onCreate(context: Context, savedInstanceState: Bundle?) {
        try {
            savedState = savedInstanceState
            mapView?.onCreate(savedInstanceState)
        } catch (e: Exception) {
        }
    }

    /**
     * Emits one DrivingInfo with a full-size container, then completes; an empty track list gives
     * an empty container.
     */
    override fun buildDrivingInfo(
        fileInfo: FileInfo, trackList: List<VideoTrackInfo>
    ): Observable<DrivingInfo> {
        return Observable.create { emitter ->
            try {
                // Tears down the previous map, so a second call starts with no marker and no
                // points; resetting googleMap lets onResume request the new map.
                mapView?.onDestroy()
                mapView = null
                googleMap = null
                marker = null
                this.trackList.clear()
                val contentView = FrameLayout(builder.mContext)
                contentView.layoutParams = FrameLayout.LayoutParams(-1, -1)
                if (trackList.isNotEmpty()) {
                    // 0 is ConnectionResult.SUCCESS; any other code is shown as text from
                    // getErrorString.
                    val errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                        BaseUtils.getContext()
                    )
                    if (errorCode == 0) {
                        // Points are converted before the map is requested because onMapReady
                        // draws from this list.
                        trackList.forEach { trackInfo ->
                            val latLng = trackInfo.toLatLng()
                            this.trackList.add(latLng)
                        }
                        val options = GoogleMapOptions()
                        options.zoomControlsEnabled(false)
                        options.compassEnabled(true)
                        mapView = MapView(mContext, options)
                        mapView?.onCreate(savedState)
                        // This resumes the view and requests the map, so onMapReady runs with
                        // trackList already filled.
                        onResume()
                        contentView.addView(mapView)
                    } else {
                        val errorMsg = GoogleApiAvailability.getInstance().getErrorString(errorCode)
                        val tv = TextView(mContext)
                        val lp = FrameLayout.LayoutParams(-1, -1)
                        lp.gravity = Gravity.CENTER
                        tv.layoutParams = lp
                        tv.setTextColor(Color.BLACK)
                        tv.text = errorMsg
                        contentView.addView(tv)
                    }
                }
                emitter.onNext(DrivingInfo(contentView))
                emitter.onComplete()
            } catch (e: Exception) {
                // Once the subscriber has disposed, the error cannot be delivered, so it is only
                // logged.
                if (emitter.isDisposed) {
                    reportLog(null, e)
                    return@create
                }
                emitter.onError(e)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            mapView?.onDestroy()
        } catch (e: Exception) {
        }
    }

    /**
     * With zero or one point it only centres a fixed position at zoom 15, with no marker or line.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        googleMap.uiSettings.isCompassEnabled = false
        this.googleMap = googleMap
        googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        if (trackList.size > 1) {
            val main = PolylineOptions()
            main.color(ContextCompat.getColor(builder.mContext, trackColorRes))
            main.width(12f)
            main.addAll(trackList)
            val markerOption = MarkerOptions()
            // The camera first centres on the marker at zoom 15; the delayed fit below then widens
            // it.
            markerOption.position(trackList[0])
            marker = this.googleMap?.addMarker(markerOption)
            marker?.setIcon(BitmapDescriptorFactory.fromResource(markerIconRes))
            marker?.rotation = 0f
            marker?.position = markerOption.position
            this.googleMap?.isTrafficEnabled = false
            val cameraPosition = CameraPosition.Builder()
                .target(markerOption.position)
                .zoom(15f)
                .build()
            this.googleMap?.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
            this.googleMap?.addPolyline(main)

            // 延迟调整地图视图以适应轨迹
            mapView?.let { view ->
                view.postDelayed({
                    // The bounds update needs the view's pixel size, which is zero until layout,
                    // so the fit waits 600 ms.
                    zoomToFitTrack(view)
                }, 600)
            }
        } else {
            this.googleMap?.isTrafficEnabled = false
            val cameraPosition = CameraPosition.Builder()
                .target(LatLng(51.50597726516126, -0.07512046732250416))
                .zoom(15f)
                .build()
            this.googleMap?.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        }
    }

    override fun onPause() {
        try {
            mapView?.onPause()
        } catch (e: Exception) {
        }
    }

    /**
     * buildDrivingInfo also calls this to start a new view; the map is requested only while
     * googleMap is null, so later resumes do not rerun onMapReady.
     */
    override fun onResume() {
        try {
            mapView?.onResume()
            if (googleMap == null) mapView?.getMapAsync(this)
        } catch (e: Exception) {
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        outState ?: return
        try {
            mapView?.onSaveInstanceState(outState)
        } catch (e: Exception) {
        }
    }

    /**
     * Runs until isFinished is set; each new index moves the marker from that point to the next
     * over 980 ms. With 10 points, index 3 animates trackList[3] to trackList[4]; index 9 is last,
     * start equals end, and nothing moves.
     */
    override fun startPlayback() {
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            var lastIndex = -1
            while (!isFinished) {
                try {
                    // 等待直到索引改变
                    var currentIndex = positionChannel?.receive() ?: -1
                    // A repeated index is skipped so an unchanged position does not restart the
                    // animation.
                    if (lastIndex == currentIndex) {
                        continue
                    }
                    lastIndex = currentIndex
                    
                    // 更新标记位置
                    val start = trackList[currentIndex]
                    var nextIndex = currentIndex + 1
                    val end = if (nextIndex >= trackList.size) {
                        trackList[currentIndex]
                    } else {
                        trackList[nextIndex]
                    }
                    
                    if (start != end) {
                        // The marker must be changed on the main thread, so the animator is built
                        // and started there.
                        withContext(Dispatchers.Main) {
                            val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
                            valueAnimator.duration = 980
                            valueAnimator.interpolator = LinearInterpolator()
                            valueAnimator.addUpdateListener { valueAnimator1 ->
                                val v = valueAnimator1.animatedFraction
                                val newPosition = interpolator.interpolate(v, start, end)
                                marker?.position = newPosition
                                marker?.rotation = computeBearing(start, end)
                            }
                            valueAnimator.start()
                        }
                    }
                } catch (e: Exception) {
                    // 忽略异常
                }
            }
        }
    }

    /**
     * Inside the region RegionUtils reports as China, points are converted from WGS-84 to GCJ-02;
     * the converter takes longitude first and its result is read back with longitude at index 0
     * and latitude at 1.
     */
    private fun VideoTrackInfo.toLatLng(): LatLng {
        return if (RegionUtils.isInChina(mContext, longitude, latitude)) {
            val tmp = CoordinateTransform.wgs84ToGcj02(longitude, latitude)
            LatLng(tmp[1], tmp[0])
        } else {
            LatLng(latitude.toDouble(), longitude.toDouble())
        }
    }
    
    /**
     * 缩放地图以适应轨迹
     */
    private fun zoomToFitTrack(mapView: MapView) {
        try {
            val builder = LatLngBounds.Builder()
            for (point in trackList) {
                builder.include(point)
            }
            
            val bounds = builder.build()
            val padding = 100 // 边缘留白像素
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                bounds, 
                mapView.width, 
                mapView.height, 
                padding
            )
            googleMap?.animateCamera(cameraUpdate)
        } catch (e: Exception) {
            // 忽略异常，保持默认视图
        }
    }
}
