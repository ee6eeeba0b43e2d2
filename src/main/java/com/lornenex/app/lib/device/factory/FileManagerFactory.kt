/*
 * Keeps one shared FileRepository whose concrete class is registered with setFileManagerClass and
 * built by reflection on the first getFileManager call. Later calls return that cached object and
 * ignore their builder argument.
 */
package com.lornenex.app.lib.device.factory

import com.lordenor.lib.net.AbNetDelegate
import java.lang.reflect.Constructor

object FileManagerFactory {
    @Volatile
    private var fileManager: FileRepository? = null

    @Volatile
    private var fileManagerClass: Class<out FileRepository>? = null

    @JvmStatic
    fun getFileManager(builder: AbNetDelegate.Builder): FileRepository {
        if (fileManagerClass == null) {
            throw NullPointerException("must be set FileManagerImpl")
        }

        fileManager?.let {
            return it
        }
        synchronized(this) {
            if (fileManager == null) {
                val constructor: Constructor<out FileRepository> =
                    fileManagerClass!!.getConstructor(AbNetDelegate.Builder::class.java)
                val instance: FileRepository = constructor.newInstance(builder)
                fileManager = instance
                return instance
            }
            return fileManager!!
        }
    }

    @JvmStatic
    fun setFileManagerClass(fileManagerClass: Class<out FileRepository>) {
        // This does not clear the cached instance, so a class set after the first getFileManager
        // call takes effect only after reset.
        this.fileManagerClass = fileManagerClass
    }

    @JvmStatic
    fun reset() {
        this.fileManagerClass = null
        this.fileManager = null
    }
}
