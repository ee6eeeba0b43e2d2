/*
 * Stores device records in a local DAO table keyed mainly by the ssId column, and offers lookups,
 * updates and deletions. Most methods return an Observable that runs one database step when
 * subscribed, then emits one result and completes. Several methods read the current connection's
 * ssid from the lazily built connect service to choose the matching row or check command support.
 * findDeviceByUidAndName chains the stored-row step into the connection and firmware services, so
 * it emits only after a firmware query for the given mac. Writes through raw SQL or update clear
 * the shared mDaoSession afterwards, dropping cached entities.
 */
package com.lornenex.app.lib.device.external

import com.lornenex.app.lib.device.db.DeviceInfoDao
import com.lornenex.app.lib.device.internal.DaoNetDelegate
import com.lornenex.app.lib.device.module.DeviceConnectInfo
import com.lornenex.app.lib.device.module.DeviceInfo
import com.lornenex.app.lib.device.module.FWVersionInfo
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.ArrayList

/**
 * 设备信息操作
 */
class DeviceInfoImpl(builder: AbNetDelegate.Builder) : DaoNetDelegate(builder), DeviceService {

    /**
     * Built on first use from the session inherited from DaoNetDelegate, so that session must
     * exist before any method here touches the table.
     */
    val mDeviceInfoDao: DeviceInfoDao by lazy {
        mDaoSession.deviceInfoDao
    }

    /**
     * Both helper services are created lazily from the same builder given to this class. The
     * firmware one is public because ConnectToFirmwareMapper reaches it through its owner.
     */
    private val mConnectInfoImpl: DeviceConnectService by lazy {
        DeviceConnectInfoImpl2(builder)
    }
    val mFwVersionInfoImpl: FirmwareVersionService by lazy {
        FwVersionInfoImpl(builder)
    }

    /**
     * Returns the stored row for the connected ssid. It returns a new empty DeviceInfo when there
     * is no ssid or no row matches, so callers never get null.
     */
    override fun getDeviceInfo(): DeviceInfo {
        val connectDeviceInfo = mConnectInfoImpl.getConnectInfo()
        if (connectDeviceInfo.ssid != null) {
            return mDeviceInfoDao.queryBuilder()
                .where(DeviceInfoDao.Properties.ssId.eq(connectDeviceInfo.ssid))
                .unique() ?: DeviceInfo()
        }
        return DeviceInfo()
    }

    /**
     * 查询设备信息
     */
    override fun findDeviceByUid(ssid: String): Observable<DeviceInfo> {
        // Counts matches first so the no-row case emits an empty DeviceInfo instead of null, which
        // an RxJava Observable cannot carry.
        return createObservableOnSubscribe { emitter ->
            try {
                if (mDeviceInfoDao.queryBuilder().where(DeviceInfoDao.Properties.ssId.eq(ssid)).count() > 0) {
                    val deviceInfo = mDeviceInfoDao.queryBuilder()
                        .where(DeviceInfoDao.Properties.ssId.eq(ssid))
                        .unique() as DeviceInfo
                    emitter.onNext(deviceInfo)
                } else {
                    val deviceInfo = DeviceInfo()
                    emitter.onNext(deviceInfo)
                }
                emitter.onComplete()
            } catch (e: Exception) {
                // Once the subscriber has disposed, the error is no longer delivered and goes to
                // reportLog instead. Every Observable in this class ends with this same pattern.
                if (emitter.isDisposed) {
                    reportLog(null, e)
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * 查询设备信息
     */
    override fun findDeviceByName(ssid: String): DeviceInfo? {
        return mDeviceInfoDao.queryBuilder().where(DeviceInfoDao.Properties.ssId.eq(ssid)).unique()
    }

    /**
     * Holds the two steps used by findDeviceByUidAndName. The first ignores the connection info
     * and asks for firmware by mac. The second ignores the firmware and returns the row read
     * earlier.
     */
    class FirmwareInfoMapper {

        /**
         * Keeps the owning instance to reach mFwVersionInfoImpl, and the mac fixed when the chain
         * is built.
         */
        class ConnectToFirmwareMapper(private val owner: DeviceInfoImpl, private val mac: String) : Function<DeviceConnectInfo, ObservableSource<out FWVersionInfo>> {
            override fun apply(it: DeviceConnectInfo): ObservableSource<out FWVersionInfo> {
                return owner.mFwVersionInfoImpl.queryFirmwareVersion(mac)
            }
        }

        /**
         * The firmware result acts only as a signal. Each firmware item maps back to the same
         * DeviceInfo, so one item goes downstream per firmware item.
         */
        class FirmwareToDeviceMapper(private val info: DeviceInfo) : Function<FWVersionInfo, DeviceInfo> {
            override fun apply(it: FWVersionInfo): DeviceInfo {
                return info
            }
        }
    }


    /**
     * Reads the row matching both ssid and mac, then deletes the rows with that pair. It then
     * waits for the connection info for ssid and a firmware query for mac before emitting the row
     * it read. If no row matched, an empty DeviceInfo passes through the same chain.
     */
    override fun findDeviceByUidAndName(ssid: String, mac: String): Observable<DeviceInfo> {
        return createObservableOnSubscribe<DeviceInfo> { emitter ->
            try {
                val device = mDeviceInfoDao.queryBuilder()
                    .where(DeviceInfoDao.Properties.ssId.eq(ssid), DeviceInfoDao.Properties.mac.eq(mac)).unique() ?: DeviceInfo()

                // Raw SQL deletes the matching rows outside the DAO, so the session is cleared
                // right after to drop any cached entity for them.
                val sqlStr = "DELETE FROM DEVICE_INFO WHERE ${DeviceInfoDao.Properties.ssId.columnName} =? AND ${DeviceInfoDao.Properties.mac.columnName} =? "
                mDeviceInfoDao.database.execSQL(sqlStr, arrayOf(ssid, mac))
                mDaoSession.clear()

                emitter.onNext(device)
                emitter.onComplete()
            } catch (e: java.lang.Exception) {
                if (emitter.isDisposed) {
                    reportLog(null, e)
                } else {
                    emitter.onError(e)
                }
            }
        }.concatMap { info ->
            return@concatMap mConnectInfoImpl.observeConnectInfo(ssid)
                .concatMap(FirmwareInfoMapper.ConnectToFirmwareMapper(this, mac))
                .map(FirmwareInfoMapper.FirmwareToDeviceMapper(info))
        }
    }

    /**
     * Writes deviceInfo as the single row for its ssId and emits it with a fresh createTime. Which
     * write runs depends on how many rows already share that ssId.
     */
    override fun updateDevice(deviceInfo: DeviceInfo): Observable<DeviceInfo> {
        return createObservableOnSubscribe { emitter ->
            try {
                val counts = mDeviceInfoDao.queryBuilder()
                    .where(DeviceInfoDao.Properties.ssId.eq(deviceInfo.ssId))
                    .count()
                // Set before any write, so this row becomes the newest for getSelectedDevice and
                // observeAllDevices, which sort by createTime descending.
                deviceInfo.createTime = System.currentTimeMillis()
                // Example: 0 rows inserts, 1 row updates by the entity's key, and 3 rows deletes
                // all 3 and inserts this one, leaving exactly one.
                if (counts == 0L) {
                    //没有数据，添加
                    try {
                        mDeviceInfoDao.insert(deviceInfo)
                    } catch (e: Exception) {
                        // If the plain insert throws, for instance on a key that already exists,
                        // insertOrReplace overwrites the row with that key instead.
                        mDeviceInfoDao.insertOrReplace(deviceInfo)
                    }
                } else if (counts < 2) {
                    //更新
                    mDeviceInfoDao.update(deviceInfo)
                } else {
                    //只保留要更新的设备数据，其余删除，删除时需要只删除当前表记录
                    val sqlStr = "DELETE FROM DEVICE_INFO WHERE ${DeviceInfoDao.Properties.ssId.columnName} =? "
                    // Deletes only from DEVICE_INFO. The session is then cleared so no cached
                    // entity for the deleted rows remains before the insert.
                    mDeviceInfoDao.database.execSQL(sqlStr, arrayOf(deviceInfo.ssId))
                    mDaoSession.clear()

                    mDeviceInfoDao.insert(deviceInfo)
                }
                // Cleared on every branch so later reads load the written row from the table.
                mDaoSession.clear()
                emitter.onNext(deviceInfo)
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    reportLog(null, e)
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * Checks command support for the connected ssid, which may be null when nothing is connected.
     * mDeviceCmdInfoImpl is inherited from the parent class.
     */
    override fun getDeviceSupportByCmd(cmd: String): Observable<Boolean> {
        val connectInfo = mConnectInfoImpl.getConnectInfo()
        return mDeviceCmdInfoImpl.observeCmdSupported(cmd, connectInfo.ssid)
    }

    /**
     * 查询设备列表
     */
    override fun getDeviceList(): Observable<List<DeviceInfo>> {
        return createObservableOnSubscribe { emitter ->
            try {
                // Returns the list unordered. An empty table emits an empty list, not an error.
                val deviceInfo = mDeviceInfoDao.queryBuilder().list()
                emitter.onNext(deviceInfo)
                emitter.onComplete()
            } catch (e: java.lang.Exception) {
                if (emitter.isDisposed) {
                    reportLog(null, e)
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * 保存设备信息
     */
    override fun saveDevice(deviceInfo: DeviceInfo): Observable<DeviceInfo> {
        return createObservableOnSubscribe { emitter ->
            try {
                // Matches on both mac and ssId. With no match nothing is written and deviceInfo is
                // emitted unchanged, so saveDevice never inserts.
                val counts = mDeviceInfoDao.queryBuilder()
                    .where(DeviceInfoDao.Properties.mac.eq(deviceInfo.mac), DeviceInfoDao.Properties.ssId.eq(deviceInfo.ssId))
                    .count()
                if (counts > 0) {
                    // Only an existing pair gets a new createTime, which moves it to the front of
                    // the createTime ordering.
                    deviceInfo.createTime = System.currentTimeMillis()
                    mDeviceInfoDao.update(deviceInfo)
                    mDaoSession.clear()
                }
                emitter.onNext(deviceInfo)
                emitter.onComplete()
            } catch (e: java.lang.Exception) {
                if (emitter.isDisposed) {
                    reportLog(null, e)
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * 删除设备信息
     */
    override fun deleteDevice(ssid: String): Observable<DeviceInfo> {
        return createObservableOnSubscribe { emitter ->
            try {
                val device = mDeviceInfoDao.queryBuilder()
                    .where(DeviceInfoDao.Properties.ssId.eq(ssid))
                    .unique()

                if (device != null) {
                    mDeviceInfoDao.delete(device)
                    mDaoSession.clear()
                    emitter.onNext(device)
                } else {
                    // Emits an empty DeviceInfo rather than nothing, so the subscriber always gets
                    // one item before completion.
                    emitter.onNext(DeviceInfo())
                }

                emitter.onComplete()
            } catch (e: java.lang.Exception) {
                if (emitter.isDisposed) {
                    reportLog(null, e)
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * Returns the row with the latest createTime, or null when the table is empty.
     */
    override fun getSelectedDevice(): DeviceInfo? {
        return mDeviceInfoDao.queryBuilder().orderDesc(DeviceInfoDao.Properties.createTime).limit(1).unique()
    }

    /**
     * 按创建时间倒序查询设备列表
     */
    override fun observeAllDevices(): Observable<List<DeviceInfo>> {
        return createObservableOnSubscribe { it ->
            try {
                // Sorted newest first, the same order getSelectedDevice takes its single row from.
                val devices: MutableList<DeviceInfo> = mDeviceInfoDao.queryBuilder().orderDesc(DeviceInfoDao.Properties.createTime).list()
                it.onNext(devices)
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
     * 按主板或ssid查询设备列表
     */
    override fun listDevicesLike(deviceInfo: DeviceInfo): Observable<List<DeviceInfo>> {
        return createObservableOnSubscribe { it ->
            try {
                // board takes priority: when both board and ssId are set, only board is matched.
                // When neither is set, an empty list is emitted without querying.
                val devices = if (deviceInfo.board != null) {
                    mDeviceInfoDao.queryBuilder().where(DeviceInfoDao.Properties.board.eq(deviceInfo.board)).list()
                } else if (deviceInfo.ssId != null) {
                    mDeviceInfoDao.queryBuilder().where(DeviceInfoDao.Properties.ssId.eq(deviceInfo.ssId)).list()
                } else {
                    ArrayList<DeviceInfo>()
                }
                it.onNext(devices)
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
