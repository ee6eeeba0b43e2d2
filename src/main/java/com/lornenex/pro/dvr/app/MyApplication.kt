/*
 * Starts crash reporting as soon as the base context is attached. onCreate then initializes
 * BaseUtils and forwards four activity lifecycle events to the device-message manager: created,
 * resumed, paused and destroyed. The manager is looked up through
 * DeviceMsgManagerFactory.getManager() on every event rather than held in a field, so whichever
 * instance the factory returns at that moment receives the event. Started, stopped and save-state
 * events are deliberately left empty.
 */
package com.lornenex.pro.dvr.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.lornenex.app.lib.device.factory.DeviceMsgManagerFactory
import com.lordenor.lib.utils.BaseUtils
import org.acra.ACRA

class MyApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Crash reports go to the sender that MySenderFactory provides.
        ACRA.init(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Application.onCreate runs before any activity is created, so activity code can rely on
        // BaseUtils being initialized.
        BaseUtils.init(this)
        // The device-message manager keeps the stack of open activities it reconnects for.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                DeviceMsgManagerFactory.getManager().onActivityCreated(activity)
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                DeviceMsgManagerFactory.getManager().onActivityResumed(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                DeviceMsgManagerFactory.getManager().onActivityPaused(activity)
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                DeviceMsgManagerFactory.getManager().onActivityDestroyed(activity)
            }
        })
    }
}
