/*
 * Converts GPS (WGS-84) coordinates to GCJ-02 and BD-09. wgs84ToGcj02 estimates a latitude and a
 * longitude offset in metres from polynomial and sine terms, measured from longitude 105 and
 * latitude 35. It then turns those metres into degrees with the ellipsoid's radii of curvature at
 * the point's latitude and adds them. wgs84ToBd09 runs the GCJ-02 step first and adjusts its
 * result. Neither method checks whether the point lies in China.
 */
package com.lornenex.app.lib.parse.util

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * GPS (WGS-84) coordinates to the offset systems the maps inside China use: GCJ-02 for Google and
 * BD-09 for Baidu. Results are [longitude, latitude].
 */
object CoordinateTransform {

    private const val X_PI = PI * 3000.0 / 180.0

    /** Semi-major axis of the Krasovsky 1940 ellipsoid. */
    private const val A = 6378245.0

    /** Its eccentricity squared. */
    private const val EE = 0.00669342162296594323

    @JvmStatic
    fun wgs84ToGcj02(lng: Double, lat: Double): DoubleArray {
        // Both offsets use the same shifted inputs. Swapping the argument order passed to the
        // helpers would change the result.
        var dLat = transformLat(lng - 105.0, lat - 35.0)
        var dLng = transformLng(lng - 105.0, lat - 35.0)
        val radLat = lat / 180.0 * PI
        var magic = sin(radLat)
        magic = 1 - EE * magic * magic
        val sqrtMagic = sqrt(magic)
        // The divisor is the meridian radius of curvature, A(1−EE)/(1−EE·sin²φ)^1.5, times π/180.
        // It converts a north–south distance in metres into degrees of latitude. At the equator
        // magic is 1, so the divisor is A(1−EE)·π/180.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI)
        // A/sqrtMagic·cos(lat) is the radius of the parallel at this latitude, so metres east–west
        // become degrees of longitude.
        dLng = (dLng * 180.0) / (A / sqrtMagic * cos(radLat) * PI)
        return doubleArrayOf(lng + dLng, lat + dLat)
    }

    /**
     * Widening Float to Double is exact, but the result cannot be more precise than the Float
     * input.
     */
    @JvmStatic
    fun wgs84ToGcj02(lng: Float, lat: Float): DoubleArray = wgs84ToGcj02(lng.toDouble(), lat.toDouble())

    @JvmStatic
    fun wgs84ToBd09(lng: Double, lat: Double): DoubleArray {
        val gcj = wgs84ToGcj02(lng, lat)
        // Treats the GCJ-02 point as a polar pair, radius z and angle theta, and perturbs both
        // before converting back and shifting.
        val z = sqrt(gcj[0] * gcj[0] + gcj[1] * gcj[1]) + 0.00002 * sin(gcj[1] * X_PI)
        val theta = atan2(gcj[1], gcj[0]) + 0.000003 * cos(gcj[0] * X_PI)
        return doubleArrayOf(z * cos(theta) + 0.0065, z * sin(theta) + 0.006)
    }

    @JvmStatic
    fun wgs84ToBd09(lng: Float, lat: Float): DoubleArray = wgs84ToBd09(lng.toDouble(), lat.toDouble())

    private fun transformLat(x: Double, y: Double): Double {
        // sqrt(abs(x)) keeps the term defined for points west of longitude 105, where x is
        // negative.
        var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0
        ret += (160.0 * sin(y / 12.0 * PI) + 320 * sin(y * PI / 30.0)) * 2.0 / 3.0
        return ret
    }

    private fun transformLng(x: Double, y: Double): Double {
        var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0
        ret += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0
        return ret
    }
}
