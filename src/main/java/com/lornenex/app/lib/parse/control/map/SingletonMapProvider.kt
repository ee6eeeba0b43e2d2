/*
 * Chooses a VideoListController class from the stored map setting and creates one shared instance
 * by reflection, returned to every caller until the cache is reset. clearProvider drops both the
 * class and the instance, so the next call re-reads the setting. setProvider stores a new setting
 * but drops only the instance.
 */
package com.lornenex.app.lib.parse.control.map

import com.lornenex.app.lib.parse.control.impl.VideoListController
import com.lornenex.app.lib.parse.control.map.baidu.BaiduMapManager
import com.lornenex.app.lib.parse.control.map.google.GoogleMapManager
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.utils.BaseUtils
import java.lang.reflect.Constructor
import app.storage.Prefs

object SingletonMapProvider {
    private const val PREFS_NAME = "map_info"
    private const val KEY_MAP = "key_map"
    private val prefs: Prefs by lazy { Prefs(BaseUtils.getContext(), PREFS_NAME) }
    private var providerClass: Class<out VideoListController>? = null

    // Cached provider instance, reused until reset
    @Volatile
    private var cachedProvider: VideoListController? = null

    @JvmStatic
    fun createProvider(builder: AbNetDelegate.Builder): VideoListController {
        // stored map type: 0 = Google, 3 = Baidu
        if (null == providerClass) {
            // A missing key falls back to 3, and any value but 0 selects BaiduMapManager.
            val mode: Int = prefs.get(KEY_MAP, 3) as Int
            providerClass = if (mode == 0) {
                GoogleMapManager::class.java
            } else {
                BaiduMapManager::class.java
            }
        }
        val instance = cachedProvider
        if (null != instance) {
            return instance
        }

        // Re-checking under the lock keeps racing callers from building two instances. Reflection
        // errors from getConstructor or newInstance pass through to the caller.
        synchronized(this) {
            val currentInstance = cachedProvider
            if (null != currentInstance) {
                return currentInstance
            }
            val newInstance: VideoListController
            val clazz: Constructor<out VideoListController> =
                providerClass!!.getConstructor(AbNetDelegate.Builder::class.java)
            newInstance = clazz.newInstance(builder)
            cachedProvider = newInstance
            return newInstance
        }
    }

    fun clearProvider() {
        providerClass = null
        cachedProvider = null
    }

    fun setProvider(clazz: Class<out VideoListController>?) {
        if (null != clazz) {
            if (clazz.name.contains("google")) {
                prefs.put(KEY_MAP, 0)
            } else if (clazz.name.contains("baidu")) {
                prefs.put(KEY_MAP, 3)
            }
        }
        // providerClass is left as it is, so the next createProvider builds the class already
        // chosen. The stored value takes effect only once providerClass is null again, for example
        // after clearProvider.
        cachedProvider = null
    }
}
