/*
 * Forwards Lockable calls to a wrapped Lock, by default a ReentrantLock.
 */
package app.lock

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

open class LockWrapper(protected val lock: Lock = ReentrantLock()) : Lockable {
    override fun lock() = lock.lock()
    override fun unlock() = lock.unlock()
}
