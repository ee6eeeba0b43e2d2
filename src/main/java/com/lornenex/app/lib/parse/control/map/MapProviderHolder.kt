/*
 * Picks a VideoInfoController class from a stored map setting and builds a new instance by
 * reflection on every request. The class is kept in providerClass until clearProvider or
 * setProvider changes it, so the setting is read only while that field is null.
 */
package com.lornenex.app.lib.parse.control.map

import com.lornenex.app.lib.parse.control.impl.VideoInfoController
import com.lornenex.app.lib.parse.control.map.baidu.BaiduMapManager2
import com.lornenex.app.lib.parse.control.map.google.M7GoogleMapManager
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.utils.BaseUtils
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import app.storage.Prefs

object MapProviderHolder {
    private const val PREFS_NAME = "map_info"
    private const val KEY_MAP = "key_map"
    private val prefs: Prefs by lazy { Prefs(BaseUtils.getContext(), PREFS_NAME) }
    private var providerClass: Class<out VideoInfoController>? = null

    fun createController(builder: AbNetDelegate.Builder?): VideoInfoController? {
        // stored map type: 0 = Google, 3 = Baidu
        if (null == providerClass) {
            // A missing key falls back to 3, and any value other than 0, such as 3 or 5, selects
            // BaiduMapManager2.
            val mode: Int = prefs.get(KEY_MAP, 3) as Int
            providerClass = if (mode == 0) {
                M7GoogleMapManager::class.java
            } else {
                BaiduMapManager2::class.java
            }
        }
        var controller: VideoInfoController? = null
        try {
            // The class needs a public constructor that takes one AbNetDelegate.Builder. On the
            // listed reflection failures the stack trace is printed and null is returned, so
            // callers must handle a null controller.
            val clazz: Constructor<out VideoInfoController> =
                providerClass!!.getConstructor(AbNetDelegate.Builder::class.java)
            controller = clazz.newInstance(builder)
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        return controller
    }

    fun clearProvider() {
        providerClass = null
    }

    fun setProvider(clazz: Class<out VideoInfoController>?) {
        if (null != clazz) {
            // The match is on the fully qualified class name and is case sensitive. A class whose
            // name has neither word is still used but leaves the setting unchanged, and null makes
            // the next call re-read the setting.
            if (clazz.name.contains("google")) {
                prefs.put(KEY_MAP, 0)
            } else if (clazz.name.contains("baidu")) {
                prefs.put(KEY_MAP, 3)
            }
        }
        providerClass = clazz
    }
}
