/*
 * Keeps a stack of the app's live activities by registering lifecycle callbacks on the given
 * Application, pushing each activity when it is created and removing it when it is destroyed.
 * Removal and clear() take the lock and signal the condition, so a thread blocked in awaitEmpty()
 * wakes and checks again whether the stack is empty. Adding in onActivityCreated, snapshot() and
 * getTopActivity() do not take the lock.
 */
package activity

import android.app.Activity
import android.app.Application
import android.os.Bundle

import logging.CrashReporting.devLogging
import logging.CrashReporting.log
import logging.CrashReporting.logTag

import util.Stack

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

class ActivityTracker(application: Application) {

    /**
     * Shared between the lifecycle callbacks and callers of clear, snapshot, getTopActivity and
     * awaitEmpty.
     */
    private val activities: Stack<Activity> = Stack()
    private val lock = ReentrantLock()
    /**
     * Signalled each time the stack shrinks, and waited on only by awaitEmpty.
     */
    private val condition: Condition = lock.newCondition()

    init {

        application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (devLogging) log.d(logTag, "onActivityCreated ${activity::class.java}")
                activities.add(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                if (devLogging) log.d(logTag, "onActivityStarted ${activity::class.java}")
            }

            override fun onActivityResumed(activity: Activity) {
                if (devLogging) log.d(logTag, "onActivityResumed ${activity::class.java}")
            }

            override fun onActivityPaused(activity: Activity) {
                if (devLogging) log.d(logTag, "onActivityPaused ${activity::class.java}")
            }

            override fun onActivityStopped(activity: Activity) {
                if (devLogging) log.d(logTag, "onActivityStopped ${activity::class.java}")
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                if (devLogging) log.d(
                    logTag, "onActivitySaveInstanceState ${activity::class.java}"
                )
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (devLogging) log.d(logTag, "onActivityDestroyed ${activity::class.java}")
                // The lock must be held to signal the condition, and the removal happens under it,
                // so a waiter cannot miss the change between its check and its await.
                lock.withLock {
                    activities.remove(activity)
                    condition.signalAll()
                }
            }
        })

    }


    fun clear() {
        lock.withLock {
            activities.clear()
            condition.signalAll()
        }
    }

    fun snapshot(): List<Activity> {
        return ArrayList(activities)
    }

    fun getTopActivity(): Activity? {
        // The emptiness check comes first, so an empty stack yields null instead of reaching peek.
        return if (activities.isEmpty()) null else activities.peek()
    }

    /** Blocks until every tracked activity has been destroyed or [timeoutMs] has elapsed. */
    fun awaitEmpty(timeoutMs: Int) = lock.withLock {
        // The deadline is fixed once at start + timeoutMs. For example, with timeoutMs 500 and
        // start 1000, a wake at 1200 with activities still present waits at most 300 ms more. A
        // timeout of zero or less skips the loop at once. Spurious wakeups only repeat the check.
        val start = System.currentTimeMillis()
        var now = start
        while (!activities.isEmpty() && start + timeoutMs > now) {
            condition.await(start + timeoutMs - now, TimeUnit.MILLISECONDS)
            now = System.currentTimeMillis()
        }
    }

}
