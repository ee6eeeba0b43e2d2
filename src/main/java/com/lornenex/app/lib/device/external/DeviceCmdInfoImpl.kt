/*
 * Keeps, for each ssid, the set of command strings a device supports, in a local table reached
 * through a DAO that is created on first use. saveCmdList replaces all rows for an ssid by
 * deleting them and then bulk inserting. The query methods check or count the rows that match a
 * cmd and ssid pair. The reactive methods wrap their work in createObservableOnSubscribe and send
 * any failure to onError, or to reportLog once the subscriber has disposed.
 */
package com.lornenex.app.lib.device.external

import com.lornenex.app.lib.device.db.DvrInfoCmdInfoDao
import com.lornenex.app.lib.device.module.DvrInfoCmdInfo
import com.lornenex.app.lib.device.utils.DeviceDatabase
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable

class DeviceCmdInfoImpl(builder: AbNetDelegate.Builder) : AbNetDelegate(builder), RemoteFileOperator {
    companion object {
        const val TAG = "DeviceCmdInfoImpl"
    }

    override fun observeCmdSupported(cmd: String, ssid: String): Observable<Boolean> {
        return createObservableOnSubscribe<Boolean> { emitter ->
            try {
                // Emits whether count() on the query matching both cmd and ssid is above zero.
                emitter.onNext(mDeviceCmdDao.queryBuilder()
                    .where(DvrInfoCmdInfoDao.Properties.cmd.eq(cmd),
                        DvrInfoCmdInfoDao.Properties.ssid.eq(ssid))
                    .count() > 0)
                emitter.onComplete()
            } catch (e: Exception) {
                // In RxJava, calling onError after disposal would send the error to the global
                // error handler, so a disposed subscriber's failure is logged through reportLog
                // instead.
                if (emitter.isDisposed) {
                    reportLog(null, e)
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * Same check as observeCmdSupported, but run synchronously on the caller's thread.
     */
    override fun isCmdSupported(cmd: String, ssid: String): Boolean {
        return mDeviceCmdDao.queryBuilder()
            .where(DvrInfoCmdInfoDao.Properties.cmd.eq(cmd),
                DvrInfoCmdInfoDao.Properties.ssid.eq(ssid))
            .count() > 0
    }

    override fun countCmd(cmd: String, ssid: String): Long {
        // Returns the raw count() value of the cmd and ssid query rather than comparing it with zero.
        return mDeviceCmdDao.queryBuilder()
            .where(DvrInfoCmdInfoDao.Properties.cmd.eq(cmd),
                DvrInfoCmdInfoDao.Properties.ssid.eq(ssid))
            .count()
    }

    override fun saveCmdList(cmdList: List<String>, ssid: String): Observable<String> {
        return createObservableOnSubscribe<String> { emitter ->
            try {
                // One row is built per command string, so duplicates in cmdList are inserted
                // twice, and an empty list leaves the ssid with no rows once the delete has run.
                val infoList = ArrayList<DvrInfoCmdInfo>()
                cmdList.forEach {
                    val dvrInfoCmdInfo = DvrInfoCmdInfo()
                    dvrInfoCmdInfo.cmd = it
                    dvrInfoCmdInfo.ssid = ssid
                    infoList.add(dvrInfoCmdInfo)
                }
                // Deletes every existing row for this ssid through a bound parameter, so the new
                // list replaces the old one rather than merging with it; saving [a, b] over [a, c]
                // leaves only a and b.
                val sql: String = ("DELETE"
                        + " FROM "
                        + DvrInfoCmdInfoDao.TABLENAME
                        + " WHERE "
                        + DvrInfoCmdInfoDao.Properties.ssid.columnName
                        + "=? ")
                val selectionArgs: Array<String> = arrayOf(ssid)
                mDeviceCmdDao.database.execSQL(sql, selectionArgs)
                // Raw SQL skips the DAO's entity cache, so cached entities are dropped here and
                // rows that were just deleted cannot be served from it.
                mDeviceCmdDao.detachAll()
                // The delete above runs outside this transaction, so if the insert fails, the ssid
                // is left with no rows.
                mDeviceCmdDao.insertInTx(infoList)
                mDeviceCmdDao.detachAll()
                // The ssid is emitted once the replacement is done.
                emitter.onNext(ssid)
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
     * Resolved from the shared DeviceDatabase on the first access to mDeviceCmdDao, using mContext
     * from the base class.
     */
    private val mDeviceCmdDaoLazy: Lazy<DvrInfoCmdInfoDao> = lazy {
        DeviceDatabase.getInstance(mContext).getDaoSession().dvrInfoCmdInfoDao
    }

    val mDeviceCmdDao get() = mDeviceCmdDaoLazy.value
}
