/*
 * Saves "1" under "uminit" in the "umeng" preferences and reports whether that value is present.
 */
package app.control.impl

import app.storage.Prefs
import com.lordenor.lib.net.AbNetDelegate

class UmengManagerImpl(builder: AbNetDelegate.Builder) : AbNetDelegate(builder), UmengManager {

    val prefs by lazy { Prefs(mContext, "umeng") }

    override fun initUmeng() {
        prefs.put("uminit", "1")
    }

    override fun isUmengInitialized(): Boolean {
        return prefs.get("uminit", "") == "1"
    }

}
