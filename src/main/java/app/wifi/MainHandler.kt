/*
 * Backs WifiHandler with an Android Handler: tasks run on the given Looper's thread after the
 * delay, and cancel drops pending runs.
 */
package app.wifi

import android.os.Handler
import android.os.Looper

class MainHandler(looper: Looper) : Handler(looper), WifiHandler {
    override fun schedule(task: Runnable, delayMillis: Int) {
        postDelayed(task, delayMillis.toLong())
    }

    override fun cancel(task: Runnable) {
        removeCallbacks(task)
    }
}
