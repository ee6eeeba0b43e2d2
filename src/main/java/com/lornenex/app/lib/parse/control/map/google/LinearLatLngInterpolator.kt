/*
 * Blends two positions linearly, crossing the antimeridian the short way.
 */
package com.lornenex.app.lib.parse.control.map.google

import com.google.android.gms.maps.model.LatLng
import kotlin.math.abs
import kotlin.math.sign

class LinearLatLngInterpolator : LatLngInterpolator {
    override fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng {
        val lat = (b.latitude - a.latitude) * fraction + a.latitude
        var lngDelta = b.longitude - a.longitude

        // A gap over 180 degrees is wrapped: from 170 to -170 the delta -340 becomes 20, so
        // halfway is 180.
        if (abs(lngDelta) > 180) {
            lngDelta -= sign(lngDelta) * 360
        }

        val lng = lngDelta * fraction + a.longitude
        return LatLng(lat, lng)
    }
}
