package com.lornenex.app.lib.parse.util

import android.content.Context
import android.telephony.TelephonyManager

/**
 * Tells whether the phone or a point lies in mainland China, where the maps use offset
 * coordinates.
 */
object RegionUtils {

    /**
     * The SIM or network country decides; without either, the locale's country does.
     */
    @JvmStatic
    fun isChinaRegion(context: Context): Boolean {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val country = telephony?.simCountryIso?.ifEmpty { null }
            ?: telephony?.networkCountryIso?.ifEmpty { null }
            ?: context.resources.configuration.locales[0].country
        return country.equals("cn", true)
    }

    /**
     * The same box the map managers use: longitude 72.004 to 137.8347, latitude 0.8293 to 55.8271.
     */
    @JvmStatic
    fun isInChina(context: Context, lng: Float, lat: Float): Boolean {
        return lng in 72.004f..137.8347f && lat in 0.8293f..55.8271f
    }
}
