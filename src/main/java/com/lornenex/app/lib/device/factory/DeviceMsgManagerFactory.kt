/*
 * Keeps one shared DeviceServiceHost whose concrete class must be registered first with
 * setManagerClass. getManager then builds it by reflection on first use and returns the cached
 * object after that.
 */
package com.lornenex.app.lib.device.factory

import android.app.Application
import com.lordenor.lib.utils.BaseUtils

object DeviceMsgManagerFactory {

    @Volatile
    private var instance: DeviceServiceHost? = null

    @Volatile
    private var managerClass: Class<out DeviceServiceHost>? = null

    @JvmStatic
    fun getManager(): DeviceServiceHost {
        if (managerClass == null) {
            throw NullPointerException("DeviceMsgManagerService must be set")
        }

        instance?.let {
            return it
        }
        synchronized(this) {
            if (instance == null) {
                val managerClass = this.managerClass!!
                // The registered class needs a public constructor that takes an Application. The
                // second null check inside the lock stops two threads from each building an
                // instance.
                val instance = managerClass.getConstructor(Application::class.java)
                    .newInstance(BaseUtils.getApplication())
                this.instance = instance
                return instance
            }
            return instance!!
        }
    }

    @JvmStatic
    fun setManagerClass(msgMangerClazz: Class<out DeviceServiceHost>) {
        this.managerClass = msgMangerClazz
        // Clearing the cache makes the next getManager build an object of the newly set class.
        this.instance = null
    }

    fun reset() {
        managerClass = null
        instance = null
    }

}
