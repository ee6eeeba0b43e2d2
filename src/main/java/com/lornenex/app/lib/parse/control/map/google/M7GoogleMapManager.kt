/*
 * Shows a multi-point track on a Google map and moves a marker along it during playback.
 * getTrackLayer builds a MapView only when there is more than one track point: initMap converts
 * trackInfos into items, clears trackInfos and emits the map inside a FrameLayout. onResume then
 * asks for the map asynchronously, and onMapReady draws the polyline and places the marker on the
 * first point. startPlayback reads point indices from channel on a background coroutine and
 * animates the marker toward the next point on the main thread.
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
import com.lornenex.app.lib.parse.control.impl.AbYQM7VideoTrackInfoImpl
import com.lornenex.app.lib.parse.util.CoordinateTransform
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.atan

/**
 * Registers itself as the OnMapReadyCallback, so each getMapAsync call in onResume ends in
 * onMapReady.
 */
class M7GoogleMapManager(private val builder: AbNetDelegate.Builder) : AbYQM7VideoTrackInfoImpl<LatLng>(builder), OnMapReadyCallback {

    private var mapView: MapView? = null
    /**
     * Stays null until the first onMapReady for the current MapView; onMapReady uses it as a
     * guard.
     */
    private var googleMap: GoogleMap? = null
    private var marker: Marker? = null
    private val interpolator: LatLngInterpolator = LinearLatLngInterpolator()

    override fun getTrackLayer(): Observable<FrameLayout> =
        if (trackInfos.size > 1) {
            createMapView()
        } else {
            super.getTrackLayer()
        }

    // Points inside this bounding box are converted with CoordinateTransform; others are used as they are.
    private fun VideoTrackInfo.toLatLng(): LatLng {
        // For example, longitude 116.4 with latitude 39.9 falls inside the box and is transformed,
        // while longitude 2.35 falls outside and is kept as it is.
        if (longitude < 72.004 || longitude > 137.8347
                || latitude < 0.8293 || latitude > 55.8271) {
            return LatLng(latitude.toDouble(), longitude.toDouble())
        } else {
            val latLon = CoordinateTransform.wgs84ToGcj02(longitude, latitude)
            // The transform result is read as longitude at index 0 and latitude at index 1, so the
            // values are swapped back into latitude-first order here.
            return LatLng(latLon[1], latLon[0])
        }
    }

    private fun createMapView(): Observable<FrameLayout> {
        // initMap runs once for each subscription, and every run rebuilds the map.
        return Observable.create<FrameLayout> { initMap(it) }
    }

    private fun initMap(e: ObservableEmitter<FrameLayout>) {
        try {
            // Destroys any earlier MapView and resets the fields, so the next onMapReady passes
            // its null guard and a marker from the old map is not moved.
            mapView?.onDestroy()
            mapView = null
            googleMap = null
            marker = null
            items.clear()
            trackInfos.forEach {
                val latLng = it.toLatLng()
                items.add(latLng)
            }
            // After this step, items holds the only copy of the converted points.
            trackInfos.clear()
            val options = GoogleMapOptions()
            options.zoomControlsEnabled(true)
            mapView = MapView(builder.mContext, options)
            // The MapView needs onCreate before onResume; passing null means no saved state is
            // restored.
            mapView?.onCreate(null)
            // onResume calls getMapAsync, so onMapReady runs later, after the layout has been
            // emitted.
            onResume()
            val layout = FrameLayout(builder.mContext)
            layout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            layout.addView(mapView)
            e.onNext(layout)
            e.onComplete()
        } catch (ex: Exception) {
            // A disposed emitter has no receiver for onError, so the exception is only printed.
            if (e.isDisposed) {
                ex.printStackTrace()
            } else {
                e.onError(ex)
            }
        }
    }

    /**
     * Gives a heading in degrees based on the quadrant of the move. Start (0,0) to end (1,1) gives
     * atan(1)=45. Start (1,0) to end (0,1) gives 90-45+90=135. A move due east with equal
     * latitudes gives atan(infinity)=90, then 90-90+90=90.
     */
    private fun computeBearing(start: LatLng, end: LatLng): Float {
        val distanceX = abs(start.latitude - end.latitude)
        val distanceY = abs(start.longitude - end.longitude)
        if (start.latitude < end.latitude && start.longitude < end.longitude) {
            return Math.toDegrees((atan(distanceY / distanceX))).toFloat()
        } else if (start.latitude >= end.latitude && start.longitude < end.longitude) {
            return (90 - Math.toDegrees((atan(distanceY / distanceX))) + 90).toFloat()
        } else if (start.latitude >= end.latitude && start.longitude >= end.longitude) {
            return (Math.toDegrees((atan(distanceY / distanceX))) + 180).toFloat()
        } else if (start.latitude < end.latitude && start.longitude >= end.longitude) {
            return (90 - Math.toDegrees((atan(distanceY / distanceX))) + 270).toFloat()
        }
        return -1f
    }

    private fun updateMarker(start: LatLng, end: LatLng, animator: ValueAnimator) {
        // The fraction runs from 0 to 1 over the animator's duration.
        val fraction = animator.animatedFraction
        val interpolate = interpolator.interpolate(fraction, start, end)
        marker?.position = interpolate
        // The rotation depends only on the two endpoints, so it stays the same for the whole
        // segment.
        marker?.rotation = computeBearing(start, end)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // onResume asks for the map again on every resume, and this guard stops the polyline and
        // marker from being added twice.
        if (this.googleMap != null) return
        this.googleMap = googleMap
        googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        if (items.size > 1) {
            val line = PolylineOptions()
            line.color(ContextCompat.getColor(builder.mContext, trackColor))
            line.width(12f)
            line.addAll(items)
            val marker = MarkerOptions()
            marker.position(items[0])
            this.marker = googleMap.addMarker(marker)
            this.marker?.setIcon(BitmapDescriptorFactory.fromResource(markerIconRes))
            this.marker?.rotation = 0f
            this.marker?.position = marker.position
            googleMap.isTrafficEnabled = false
            // Centers the camera on the first point at zoom 15.
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder().target(marker.position).zoom(15f).build()))
            googleMap.addPolyline(line)
        }
    }

    override fun onPause() {
        mapView?.onPause()
    }

    override fun onResume() {
        mapView?.onResume()
        mapView?.getMapAsync(this)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        if (outState != null) {
            mapView?.onSaveInstanceState(outState)
        }
    }

    override fun startPlayback() {
        GlobalScope.launch(Dispatchers.Default) {
            var preIndex = -1
            while (!finished) {
                try {
                    // Suspends until the next index arrives; a repeated index is skipped so the
                    // same segment is not animated twice in a row.
                    val currentIndex = channel?.receive() ?: -1
                    if (preIndex == currentIndex) {
                        continue
                    }
                    try {
                        val start = items[currentIndex]
                        // At the last index, end equals start, so the check below skips the
                        // animation. With 5 items, index 4 uses items[4] for both.
                        val end = if (currentIndex + 1 >= items.size) items[currentIndex] else items[currentIndex + 1]
                        if (start != end) {
                            // The animator and the marker must be used on the main thread.
                            withContext(Dispatchers.Main) {
                                val animator = ValueAnimator.ofFloat(0f, 1f)
                                // Each segment moves at a constant speed over 980 ms.
                                animator.duration = 980
                                animator.interpolator = LinearInterpolator()
                                animator.addUpdateListener { updateMarker(start, end, it) }
                                animator.start()
                            }
                        }
                    } catch (ex: Exception) {
                        // A failed step is skipped; the index still counts as handled
                    }
                    preIndex = currentIndex
                } catch (ex: Exception) {
                    // A failed receive skips this pass, and the loop then checks finished again.
                    continue
                }
            }
        }
    }
}
