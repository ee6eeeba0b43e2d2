/*
 * Gives access to stored DeviceInfo records through its own lazily built session over
 * "lornenex.db", separate from any session held by DeviceDatabase. The companion's Context
 * extension builds the session on the first getSession call. The DAO is built on the first
 * getDeviceInfoDao call and goes through getSession, so it always comes from this repository's
 * session. getDeviceInfo reads the single newest record.
 */
package com.lornenex.app.lib.device.utils

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.lornenex.app.lib.device.db.DaoMaster2
import com.lornenex.app.lib.device.db.DaoSession2
import com.lornenex.app.lib.device.db.DatabaseHelper
import com.lornenex.app.lib.device.db.DeviceInfoDao
import com.lornenex.app.lib.device.module.DeviceInfo
import com.lordenor.lib.utils.SingletonHolder

class DeviceInfoRepository private constructor(context: Context) {

    companion object DeviceInfoRepositoryHolder :
        SingletonHolder<DeviceInfoRepository, Context>(::DeviceInfoRepository) {

        /**
         * 创建会话
         * @return [DaoSession2] 数据库操作顶级Dao
         */
        private fun Context.createSession(): DaoSession2 {
            // Opens the same "lornenex.db" file as DeviceDatabase, but through its own helper and
            // session.
            val openHelper = DatabaseHelper(this, "lornenex.db", null)
            val dbHelper: SQLiteDatabase = openHelper.writableDatabase
            val daoMaster = DaoMaster2(dbHelper)
            return daoMaster.newSession()
        }

        /**
         * 根据实例获取DeviceInfoDao
         * @return [DeviceInfoDao] 设备信息实例数据库操作
         */
        private fun DeviceInfoRepository.createDeviceInfoDao(): DeviceInfoDao {
            return getSession().deviceInfoDao
        }
    }

    /**
     * lazy defaults to synchronized initialization, so the helper and session are built once even
     * when the first calls run concurrently. The lambda keeps the constructor's context until
     * then.
     */
    private val sessionLazy = lazy { context.createSession() }

    private val daoLazy = lazy { createDeviceInfoDao() }

    /**
     * 获取会话
     * @return [DaoSession2] 数据库操作顶级Dao
     */
    fun getSession(): DaoSession2 = sessionLazy.value

    /**
     * 获取DeviceInfoDao
     * @return [DeviceInfoDao] 设备信息实例数据库操作
     */
    fun getDeviceInfoDao(): DeviceInfoDao = daoLazy.value

    /**
     * 从查询出的结果获取 [DeviceInfo] 设备信息实体
     * @return [DeviceInfo] 设备信息实体
     */
    fun getDeviceInfo(): DeviceInfo? {
        // Sorting by createTime descending and limiting to one row makes unique return the most
        // recent record. Any exception while opening or querying the database is caught and turned
        // into a null result.
        return try {
            getDeviceInfoDao().queryBuilder()
                .orderDesc(DeviceInfoDao.Properties.createTime)
                .limit(1)
                .unique()
        } catch (e: Exception) {
            null
        }
    }
}
