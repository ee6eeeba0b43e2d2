/*
 * Creates a new WifiNetworkSpecifier.Builder; callers must run on Android 10 (API 29) or later.
 */
package app.util

import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import androidx.annotation.RequiresApi

object SpecifierBuilders {
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.Q)
    fun create(): WifiNetworkSpecifier.Builder = WifiNetworkSpecifier.Builder()
}
