/*
 * Wraps one nullable FrameLayout, mapView, in a data class.
 */
package com.lornenex.app.lib.parse.control.entity

import android.widget.FrameLayout

data class DrivingInfo(
    val mapView: FrameLayout?,
)
