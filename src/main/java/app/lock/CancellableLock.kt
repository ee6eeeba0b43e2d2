/*
 * Acquires by retrying tryLock every 50 ms and running checkCancelled between attempts, so if
 * checkCancelled throws, the wait ends with that exception. An interruption goes to the handler,
 * and lock() then returns without holding the lock.
 */
package app.lock

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class CancellableLock(
    lock: Lock,
    private val checkCancelled: Runnable,
    private val interruptedExceptionHandler: (InterruptedException) -> Unit
) : LockWrapper(lock) {

    override fun lock() {
        try {
            // Poll in short steps so a cancellation can be noticed while waiting
            while (!lock.tryLock(50, TimeUnit.MILLISECONDS)) {
                checkCancelled.run()
            }
        } catch (e: InterruptedException) {
            interruptedExceptionHandler(e)
        }
    }

    /**
     * Uses a new ReentrantLock.
     */
    constructor(checkCancelled: Runnable, interruptedExceptionHandler: (InterruptedException) -> Unit) : this(ReentrantLock(), checkCancelled, interruptedExceptionHandler)
}
