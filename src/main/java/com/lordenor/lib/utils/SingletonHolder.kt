package com.lordenor.lib.utils

/**
 * Companion base for singletons that need one argument to be built: the first getInstance call
 * creates the instance, later calls return it whatever argument they pass.
 */
open class SingletonHolder<T, A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator!!(arg).also {
                instance = it
                creator = null
            }
        }
    }
}
