/*
 * Gives subclasses of the network delegate lazy access to the device database session, three of
 * its DAOs and a remote file operator. Each DAO is looked up through DeviceDatabase.getInstance
 * with the delegate's mContext the first time it is read, not at construction, so the context only
 * has to be usable by then.
 */
package com.lornenex.app.lib.device.internal

import com.lornenex.app.lib.device.db.DaoSession2
import com.lornenex.app.lib.device.db.DeviceConnectInfoDao
import com.lornenex.app.lib.device.db.FWVersionInfoDao
import com.lornenex.app.lib.device.db.UserActionInfoDao
import com.lornenex.app.lib.device.external.DeviceCmdInfoImpl
import com.lornenex.app.lib.device.external.RemoteFileOperator
import com.lornenex.app.lib.device.utils.DeviceDatabase
import com.lordenor.lib.net.AbNetDelegate

abstract class DaoNetDelegate(
    builder: AbNetDelegate.Builder
) : AbNetDelegate(builder) {

    /**
     * Each lazy value is computed once, on first read, under Kotlin's default synchronized lazy
     * mode. Each property calls getDaoSession on its own.
     */
    val mDaoSession: DaoSession2 by lazy { provideDaoSession(this) }
    val mFWVersionInfoDao: FWVersionInfoDao by lazy { provideFWVersionInfoDao(this) }
    val mUserActionInfoDao: UserActionInfoDao by lazy { provideUserActionInfoDao(this) }
    val mDeviceConnectInfoDao: DeviceConnectInfoDao by lazy { provideDeviceConnectInfoDao(this) }

    /**
     * The lazy block keeps the constructor's builder. The factory returns a DeviceCmdInfoImpl, but
     * the property exposes it only as RemoteFileOperator.
     */
    val mDeviceCmdInfoImpl: RemoteFileOperator by lazy { provideDeviceCmdInfoImpl(builder) }

    companion object {
        @JvmStatic
        protected fun provideDaoSession(delegate: DaoNetDelegate): DaoSession2 {
            return DeviceDatabase.getInstance(delegate.mContext).getDaoSession()
        }

        @JvmStatic
        protected fun provideFWVersionInfoDao(delegate: DaoNetDelegate): FWVersionInfoDao {
            return DeviceDatabase.getInstance(delegate.mContext).getDaoSession().getFWVersionInfoDao()
        }

        @JvmStatic
        protected fun provideUserActionInfoDao(delegate: DaoNetDelegate): UserActionInfoDao {
            return DeviceDatabase.getInstance(delegate.mContext).getDaoSession().getUserActionInfoDao()
        }

        @JvmStatic
        protected fun provideDeviceConnectInfoDao(delegate: DaoNetDelegate): DeviceConnectInfoDao {
            return DeviceDatabase.getInstance(delegate.mContext).getDaoSession().getDeviceConnectInfoDao()
        }

        @JvmStatic
        protected fun provideDeviceCmdInfoImpl(builder: AbNetDelegate.Builder): DeviceCmdInfoImpl {
            return DeviceCmdInfoImpl(builder)
        }
    }
}
