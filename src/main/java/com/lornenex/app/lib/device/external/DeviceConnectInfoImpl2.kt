/*
 * Stores and reads device connection records through the DAO and session inherited from
 * DaoNetDelegate, keyed by ssid for writes and deletes and by mac for one lookup. Each Observable
 * method runs its work inside createObservableOnSubscribe, emits one DeviceConnectInfo and then
 * completes. On an exception it passes the error to onError, or to reportLog if the subscriber has
 * already disposed. The two synchronous getters read the row with the largest createTime. After a
 * write, mDaoSession.clear() drops cached entities so that later queries reload rows from the
 * database.
 */
package com.lornenex.app.lib.device.external

import com.lornenex.app.lib.device.db.DeviceConnectInfoDao
import com.lornenex.app.lib.device.internal.DaoNetDelegate
import com.lornenex.app.lib.device.module.DeviceConnectInfo
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable

/**
 * 设备连接信息Service接口实现
 */
class DeviceConnectInfoImpl2(builder: AbNetDelegate.Builder) :
    DaoNetDelegate(builder), DeviceConnectService {

    companion object {
        const val TAG = "DeviceConnectInfoImpl"
    }

    /**
     * Upserts by ssid, with the match count choosing the path. For example, 0 rows inserts and 1
     * row updates, while 3 rows are all deleted by raw SQL and replaced by this one, leaving a
     * single row for that ssid.
     */
    override fun saveConnectInfo(connectInfo: DeviceConnectInfo): Observable<DeviceConnectInfo> {
        return createObservableOnSubscribe {
            try {
                val size = mDeviceConnectInfoDao.queryBuilder().where(
                    DeviceConnectInfoDao.Properties.Ssid.eq(connectInfo.ssid)
                ).count()

                // Stamped before any branch, so whichever path runs makes this row the newest one
                // for getConnectInfo and getDefaultConnectInfo.
                connectInfo.createTime = System.currentTimeMillis()
                if (size == 0L) {
                    mDeviceConnectInfoDao.insert(connectInfo)
                } else if (size >= 2) {
                    // 存在重复记录时先全部删除再重新插入
                    mDeviceConnectInfoDao.database.execSQL(
                        "DELETE FROM DEVICE_CONNECT_INFO WHERE " + DeviceConnectInfoDao.Properties.Ssid.columnName
                                + " =? ", arrayOf(connectInfo.ssid)
                    )
                    // The raw DELETE bypasses the DAO, so cached entities for the removed rows are
                    // dropped before the insert.
                    mDaoSession.clear()
                    mDeviceConnectInfoDao.insert(connectInfo)
                } else {
                    mDeviceConnectInfoDao.update(connectInfo)
                }
                mDaoSession.clear()

                it.onNext(connectInfo)
                it.onComplete()
            } catch (e: Exception) {
                // A disposed subscriber can no longer receive the error, so it is only logged.
                if (it.isDisposed) {
                    reportLog(null, e)
                } else {
                    it.onError(e)
                }
            }
        }
    }

    /**
     * Unlike saveConnectInfo, this never inserts. With no row for the ssid, neither the database
     * nor createTime changes, yet the given object is still emitted, so the emission alone does
     * not show whether anything was written.
     */
    override fun updateConnectInfo(connectInfo: DeviceConnectInfo): Observable<DeviceConnectInfo> {
        return createObservableOnSubscribe {
            try {
                if (mDeviceConnectInfoDao.queryBuilder()
                        .where(DeviceConnectInfoDao.Properties.Ssid.eq(connectInfo.ssid))
                        .count() > 0L
                ) {
                    connectInfo.createTime = System.currentTimeMillis()
                    mDeviceConnectInfoDao.update(connectInfo)
                    mDaoSession.clear()
                }
                it.onNext(connectInfo)
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed) {
                    reportLog(null, e)
                } else {
                    it.onError(e)
                }
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread. It returns the newest row by createTime, or an
     * empty DeviceConnectInfo when the table is empty. Query exceptions propagate here, unlike in
     * getDefaultConnectInfo.
     */
    override fun getConnectInfo(): DeviceConnectInfo {
        val deviceConnectInfo =
            mDeviceConnectInfoDao.queryBuilder()
                .orderDesc(DeviceConnectInfoDao.Properties.CreateTime)
                .limit(1).unique()
        return if (null == deviceConnectInfo) {
            DeviceConnectInfo()
        } else {
            deviceConnectInfo
        }
    }

    override fun getDefaultConnectInfo(): DeviceConnectInfo {
        return try {
            val deviceConnectInfo =
                mDeviceConnectInfoDao.queryBuilder()
                    .orderDesc(DeviceConnectInfoDao.Properties.CreateTime)
                    .limit(1).unique()
            (if (null == deviceConnectInfo) {
                DeviceConnectInfo()
            } else {
                deviceConnectInfo
            })
        } catch (e: Exception) {
            DeviceConnectInfo()
        }
    }

    /**
     * Matches on the Mac column. The count is checked first so that no match emits an empty
     * DeviceConnectInfo, because unique() would return null and RxJava does not allow null items.
     */
    override fun findConnectInfoByUid(mac: String): Observable<DeviceConnectInfo> {
        return createObservableOnSubscribe {
            try {
                val size = mDeviceConnectInfoDao.queryBuilder().where(
                    DeviceConnectInfoDao.Properties.Mac.eq(mac)
                ).count()
                if (size > 0) {
                    it.onNext(
                        mDeviceConnectInfoDao.queryBuilder().where(
                            DeviceConnectInfoDao.Properties.Mac.eq(mac)
                        ).unique()
                    )
                } else {
                    it.onNext(DeviceConnectInfo())
                }
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed) {
                    reportLog(null, e)
                } else {
                    it.onError(e)
                }
            }
        }
    }

    /**
     * Emits the deleted row, or an empty object when nothing matches. The lookup uses unique(),
     * while the DELETE removes every row with that ssid.
     */
    override fun deleteConnectInfo(ssid: String): Observable<DeviceConnectInfo> {
        return createObservableOnSubscribe {
            try {
                val deviceConnectInfo = mDeviceConnectInfoDao.queryBuilder()
                    .where(DeviceConnectInfoDao.Properties.Ssid.eq(ssid)).unique()
                if (null == deviceConnectInfo) {
                    it.onNext(DeviceConnectInfo())
                } else {
                    mDeviceConnectInfoDao.database.execSQL(
                        "DELETE FROM DEVICE_CONNECT_INFO WHERE " + DeviceConnectInfoDao.Properties.Ssid.columnName
                                + " =? ", arrayOf(deviceConnectInfo.ssid))
                    // Cached entities for the deleted rows are dropped here, so later queries do
                    // not hand them back.
                    mDaoSession.clear()
                    it.onNext(deviceConnectInfo)
                }
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed) {
                    reportLog(null, e)
                } else {
                    it.onError(e)
                }
            }
        }
    }

    /**
     * Same pattern as findConnectInfoByUid but keyed by ssid. No match emits an empty object, and more than
     * one match errors.
     */
    override fun observeConnectInfo(ssid: String): Observable<DeviceConnectInfo> {
        return createObservableOnSubscribe {
            try {
                val size = mDeviceConnectInfoDao.queryBuilder().where(
                    DeviceConnectInfoDao.Properties.Ssid.eq(ssid)
                ).count()
                // Counting first keeps unique() from returning null, which could not be emitted.
                if (size > 0) {
                    it.onNext(
                        mDeviceConnectInfoDao.queryBuilder().where(
                            DeviceConnectInfoDao.Properties.Ssid.eq(ssid)
                        ).unique()
                    )
                } else {
                    it.onNext(DeviceConnectInfo())
                }
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed) {
                    reportLog(null, e)
                } else {
                    it.onError(e)
                }
            }
        }
    }

    /**
     * Emits only one item: the newest row from getDefaultConnectInfo, or an empty object. That
     * method swallows its own query errors, so a failing read here still emits an empty object
     * rather than an error.
     */
    override fun listConnectInfos(): Observable<DeviceConnectInfo> {
        return createObservableOnSubscribe {
            try {
                it.onNext(getDefaultConnectInfo())
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed) {
                    reportLog(null, e)
                } else {
                    it.onError(e)
                }
            }
        }
    }
}
