/*
 * Builds and caches the data-access objects for "lornenex.db". The constructor creates a
 * DatabaseHelper, getDaoMaster wraps that helper's writable database on first use, and
 * getDaoSession opens a session from that master on first use. Both caches use double-checked
 * locking on the class object with @Volatile fields, so concurrent first callers create only one
 * master and one session.
 */
package com.lornenex.app.lib.device.utils

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.lornenex.app.lib.device.db.DaoMaster2
import com.lornenex.app.lib.device.db.DaoSession2
import com.lornenex.app.lib.device.db.DatabaseHelper
import com.lordenor.lib.utils.SingletonHolder

class DeviceDatabase private constructor(context: Context) {

    companion object DeviceDatabaseHolder : SingletonHolder<DeviceDatabase, Context>(::DeviceDatabase)

    private var openHelper: DatabaseHelper? = null
    @Volatile
    private var daoMaster: DaoMaster2? = null
    @Volatile
    private var daoSession: DaoSession2? = null

    init {
        openHelper = DatabaseHelper(context, "lornenex.db", null)
    }

    fun getDaoMaster(): DaoMaster2? {
        if (daoMaster == null) {
            synchronized(DeviceDatabase::class) {
                if (daoMaster == null) {
                    daoMaster = DaoMaster2(getWritableDatabase())
                }
            }
        }
        return daoMaster
    }

    fun getDaoSession(): DaoSession2 {
        if (daoSession == null) {
            synchronized(DeviceDatabase::class) {
                if (daoSession == null) {
                    daoSession = getDaoMaster()?.newSession()
                }
            }
        }
        // If getDaoMaster returned null, daoSession is still null here and the !! throws
        // NullPointerException.
        return daoSession!!
    }

    /**
     * 获取可写Database
     * @return SQLiteDatabase
     */
    private fun getWritableDatabase(): SQLiteDatabase? {
        return openHelper?.writableDatabase
    }
}
