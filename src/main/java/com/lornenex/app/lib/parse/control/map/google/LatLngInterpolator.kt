/*
 * Contract for computing a position a given fraction between two points.
 */
package com.lornenex.app.lib.parse.control.map.google

import com.google.android.gms.maps.model.LatLng

interface LatLngInterpolator {
    fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng
}
