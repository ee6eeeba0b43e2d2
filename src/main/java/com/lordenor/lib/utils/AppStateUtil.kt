/*
 * Checks foreground state by finding this process's pid in ActivityManager's running process list
 * and requiring IMPORTANCE_FOREGROUND. A null list, or no matching entry, gives false.
 */
package com.lordenor.lib.utils

import android.app.ActivityManager
import android.content.Context

object AppStateUtil {
    /**
     * True when this app's process is the foreground process.
     */
    @JvmStatic
    fun isForeground(): Boolean {
        val context = BaseUtils.getContext()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = android.os.Process.myPid()
        return am.runningAppProcesses?.any {
            it.pid == pid && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } ?: false
    }
}
