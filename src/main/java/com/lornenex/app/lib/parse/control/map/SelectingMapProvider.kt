/*
 * Chooses a DrivingInfoController class from the stored map setting, using the device region for
 * unrecognised values, and creates one shared instance by reflection. The instance is cached until
 * clearProvider resets both fields, after which the next call re-reads the setting. Construction
 * errors are not caught and reach the caller.
 */
package com.lornenex.app.lib.parse.control.map

import com.lornenex.app.lib.parse.control.impl.DrivingInfoController
import com.lornenex.app.lib.parse.control.map.baidu.BaiduMapManagerNew
import com.lornenex.app.lib.parse.control.map.google.GoogleMapManagerNew
import com.lornenex.app.lib.parse.util.RegionUtils
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.utils.BaseUtils
import java.lang.reflect.Constructor
import app.storage.Prefs

object SelectingMapProvider {
    private const val PREFS_NAME = "map_info"
    private const val KEY_MAP = "key_map"
    private val prefs by lazy { Prefs(BaseUtils.getContext(), PREFS_NAME) }

    @Volatile
    private var providerClass: Class<out DrivingInfoController>? = null

    // Cached provider instance, reused until reset
    @Volatile
    private var cachedProvider: DrivingInfoController? = null

    @JvmStatic
    fun createProvider(builder: AbNetDelegate.Builder): DrivingInfoController {
        // stored map type: 0 = Google, 3 = Baidu, otherwise chosen by region
        if (null == providerClass) {
            // The default is 3 when the key is unset. A stored 5, for example, takes the else
            // branch, which gives Baidu inside the China region and Google elsewhere.
            providerClass = when (prefs.get(KEY_MAP, 3) as Int) {
                0 -> GoogleMapManagerNew::class.java
                3 -> BaiduMapManagerNew::class.java
                else -> if (RegionUtils.isChinaRegion(BaseUtils.getContext()))
                    BaiduMapManagerNew::class.java
                else
                    GoogleMapManagerNew::class.java
            }
        }
        val instance = cachedProvider
        if (null != instance) {
            return instance
        }

        // The second check under the lock stops two threads that both missed the cache from
        // creating two instances. Only the call that creates the instance uses its builder.
        synchronized(this) {
            val currentInstance = cachedProvider
            if (null != currentInstance) {
                return currentInstance
            }
            val clazz: Constructor<out DrivingInfoController> =
                providerClass!!.getConstructor(AbNetDelegate.Builder::class.java)
            val newInstance: DrivingInfoController = clazz.newInstance(builder)
            cachedProvider = newInstance
            return newInstance
        }
    }

    @JvmStatic
    fun clearProvider() {
        providerClass = null
        cachedProvider = null
    }
}
