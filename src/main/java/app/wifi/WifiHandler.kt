package app.wifi

/**
 * Delayed tasks for the connection timeout.
 */
interface WifiHandler {
    fun schedule(task: Runnable, delayMillis: Int)
    fun cancel(task: Runnable)
}
