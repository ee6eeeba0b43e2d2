/*
 * Keeps a single greenDAO setup for the "yqcmd" database, obtained through the SingletonHolder
 * companion. The helper is made at construction. The DaoMaster and DaoSession are built lazily on
 * the first getDaoSession call, each under a lock on the class.
 */
package com.lornenex.app.lib.novatek.utils

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.lornenex.app.lib.novatek.db.DaoMaster
import com.lornenex.app.lib.novatek.db.DaoSession
import com.lornenex.app.lib.novatek.db.NovatekSQLiteHelper
import com.lordenor.lib.utils.SingletonHolder

class CmdDbManager private constructor(context: Context) {

    private var mSqliteHelper: NovatekSQLiteHelper? = null
    private var mDaoMaster: DaoMaster? = null
    private var mDaoSession: DaoSession? = null

    init {
        mSqliteHelper = NovatekSQLiteHelper(context, "yqcmd", null)
    }

    /**
     * 获取DaoMaster
     */
    private fun getDaoMaster(): DaoMaster? {
        // Double-checked, so the lock is taken only while the master is still null.
        if (mDaoMaster == null) {
            synchronized(CmdDbManager::class) {
                if (mDaoMaster == null) {
                    mDaoMaster = DaoMaster(getReadableDataBase())
                }
            }
        }
        return mDaoMaster
    }

    /**
     * 获取可读数据库
     */
    private fun getReadableDataBase(): SQLiteDatabase? {
        // Uses the helper's readable database to build the DaoMaster.
        return mSqliteHelper?.readableDatabase
    }

    fun getDaoSession(): DaoSession {
        if (mDaoSession == null) {
            synchronized(CmdDbManager::class) {
                if (mDaoSession == null) {
                    mDaoSession = getDaoMaster()?.newSession()
                }
            }
        }
        // If no master could be built, the session stays null and the !! throws
        // NullPointerException.
        return mDaoSession!!
    }

    /**
     * The constructor is private, so instances come only through the holder, which passes it a
     * Context.
     */
    companion object : SingletonHolder<CmdDbManager, Context>(::CmdDbManager)
}
