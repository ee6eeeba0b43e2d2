/*
 * Keeps firmware version records per device mac through the inherited DAO and session. It uses the
 * same shape as the connection service: emit one item, complete, and log instead of erroring once
 * the subscriber has disposed. Writes stamp createTime with the current time and clear the session
 * afterwards. The synchronous getters and observeFirmwareVersionByName detach all cached
 * FWVersionInfo entities and clear the session before querying, so their results are rebuilt from
 * the table. Reads pick the newest row by createTime, either across the whole table or for one
 * mac.
 */
package com.lornenex.app.lib.device.external

import com.lornenex.app.lib.device.db.FWVersionInfoDao
import com.lornenex.app.lib.device.exception.DeviceException
import com.lornenex.app.lib.device.internal.DaoNetDelegate
import com.lornenex.app.lib.device.module.FWVersionInfo
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable

/**
 * 设备固件信息service接口实现
 */
class FwVersionInfoImpl(builder: AbNetDelegate.Builder) :
    DaoNetDelegate(builder), FirmwareVersionService {

    /**
     * Uses the same upsert-by-count scheme as saveConnectInfo, keyed by mac. For example, 2 rows
     * for a mac are both deleted and replaced by this one, so a later unique() lookup on that mac
     * finds a single row.
     */
    override fun updateFirmwareVersion(fwVersionInfo: FWVersionInfo): Observable<FWVersionInfo> {
        return createObservableOnSubscribe {
            try {
                val size =
                    mFWVersionInfoDao.queryBuilder()
                        .where(FWVersionInfoDao.Properties.mac.eq(fwVersionInfo.mac))
                        .count()

                // Set before branching, so an insert, a replacement or an update all make this the
                // newest row for getFirmwareVersion.
                fwVersionInfo.createTime = System.currentTimeMillis()
                if (size == 0L) {
                    mFWVersionInfoDao.insert(fwVersionInfo)
                } else if (size >= 2) {
                    // 存在重复记录时先全部删除再重新插入
                    mFWVersionInfoDao.database.execSQL(
                        "DELETE FROM FWVERSION_INFO WHERE " + FWVersionInfoDao.Properties.mac.columnName
                                + " =? ", arrayOf(fwVersionInfo.mac)
                    )
                    // Needed because the raw SQL delete leaves cached entities for the removed
                    // rows behind.
                    mDaoSession.clear()
                    mFWVersionInfoDao.insert(fwVersionInfo)
                } else {
                    mFWVersionInfoDao.update(fwVersionInfo)
                }

                mDaoSession.clear()

                it.onNext(fwVersionInfo)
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

    override fun queryFirmwareVersion(mac: String): Observable<FWVersionInfo> {
        return createObservableOnSubscribe {
            try {
                val fwVersionInfo = mFWVersionInfoDao.queryBuilder()
                    .where(FWVersionInfoDao.Properties.mac.eq(mac)).unique()
                if (null == fwVersionInfo) {
                    it.onNext(FWVersionInfo())
                } else {
                    mFWVersionInfoDao.database.execSQL(
                        "DELETE FROM FWVERSION_INFO WHERE " + FWVersionInfoDao.Properties.mac.columnName + " =? ",
                        arrayOf(fwVersionInfo.mac)
                    )
                    mDaoSession.clear()
                    it.onNext(fwVersionInfo)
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
     * Only updates an existing row for the mac. With none, nothing is written and the input is
     * still emitted unchanged.
     */
    override fun saveFirmwareVersion(fwVersionInfo: FWVersionInfo): Observable<FWVersionInfo> {
        return createObservableOnSubscribe {
            try {
                if (mFWVersionInfoDao.queryBuilder()
                        .where(FWVersionInfoDao.Properties.mac.eq(fwVersionInfo.mac))
                        .count() > 0
                ) {
                    fwVersionInfo.createTime = System.currentTimeMillis()
                    mFWVersionInfoDao.update(fwVersionInfo)
                    mDaoSession.clear()
                }
                it.onNext(fwVersionInfo)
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
     * Detaching and clearing first makes the query build a fresh entity from the table. An empty
     * table throws DeviceException rather than returning a default, unlike
     * observeFirmwareVersionByName.
     */
    override fun getFirmwareVersion(): FWVersionInfo {
        mFWVersionInfoDao.detachAll()
        mDaoSession.clear()

        return mFWVersionInfoDao.queryBuilder()
            .orderDesc(FWVersionInfoDao.Properties.createTime)
            .limit(1).unique() ?: throw DeviceException()
    }

    /**
     * Returns null rather than a default object when no row has this mac.
     */
    override fun findFirmwareVersion(mac: String): FWVersionInfo? {
        mFWVersionInfoDao.detachAll()
        mDaoSession.clear()

        return mFWVersionInfoDao.queryBuilder()
            .where(FWVersionInfoDao.Properties.mac.eq(mac))
            .orderDesc(FWVersionInfoDao.Properties.createTime)
            .unique()
    }

    /**
     * A null mac selects the newest row of the whole table; otherwise the newest row for that mac
     * is selected. limit(1) keeps unique() from failing when a mac has several rows. No match
     * emits an empty FWVersionInfo, because RxJava rejects null items.
     */
    override fun observeFirmwareVersionByName(mac: String?): Observable<FWVersionInfo> {
        return createObservableOnSubscribe {
            try {
                // Cached entities are dropped before reading, so the emitted object reflects the
                // stored row rather than an earlier in-memory copy.
                mFWVersionInfoDao.detachAll()
                mDaoSession.clear()

                if (mac == null) {
                    val fwVersionInfo =
                        mFWVersionInfoDao.queryBuilder()
                            .orderDesc(FWVersionInfoDao.Properties.createTime)
                            .limit(1).unique()
                    it.onNext(fwVersionInfo ?: FWVersionInfo())

                } else {
                    val fwVersionInfo =
                        mFWVersionInfoDao.queryBuilder()
                            .where(
                                FWVersionInfoDao.Properties.mac.eq(mac)
                            )
                            .orderDesc(FWVersionInfoDao.Properties.createTime)
                            .limit(1).unique()
                    if (null == fwVersionInfo) {
                        it.onNext(FWVersionInfo())
                    } else {
                        it.onNext(fwVersionInfo)
                    }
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
}
