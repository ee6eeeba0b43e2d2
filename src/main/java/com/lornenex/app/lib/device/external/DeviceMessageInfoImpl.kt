/*
 * Buffers CommonInfo status messages in a local table, tags each with a device ssid, and hands
 * them out once. saveCommonInfo goes through updateCommonInfo, which takes the ssid from the
 * connection service's getConnectInfo and inserts or replaces a message row. takeMessages reads
 * the rows for one ssid and then wipes the whole table. observeMessages builds on takeMessages,
 * filters the result and emits the messages one at a time. The message DAO and the connection
 * service are both created on first use.
 */
package com.lornenex.app.lib.device.external

import com.lornenex.app.lib.device.control.CommonInfoManager
import com.lornenex.app.lib.device.db.DeviceMessageInfoDao
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceMessageInfo
import com.lornenex.app.lib.device.utils.DeviceDatabase
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable

class DeviceMessageInfoImpl(builder: AbNetDelegate.Builder) : AbNetDelegate(builder), CommonInfoManager {

    override fun clearMessages(): Observable<Unit> {
        // Emits Unit only after every stored message has been deleted.
        return createObservableOnSubscribe<Unit> { emitter ->
            try {
                deleteAll()
                emitter.onNext(Unit)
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
     * Clears both the table and the DAO's cached entities; clearMessages and takeMessages both
     * rely on it.
     */
    override fun deleteAll() {
        messageDao.deleteAll()
        messageDao.detachAll()
    }

    override fun takeMessages(ssid: String): List<CommonInfo> {
        val messageList = messageDao.queryBuilder().where(DeviceMessageInfoDao.Properties.deviceName.eq(ssid)).list()
        val result = ArrayList<CommonInfo>()
        messageList.forEach {
            // If copying one message fails, only that message is skipped and the rest are still
            // returned.
            try {
                val commonInfo = CommonInfo()
                commonInfo.cmd = it.cmd
                commonInfo.status = it.status
                commonInfo.value = it.values
                commonInfo.string = it.string
                result.add(commonInfo)
            } catch (e: Exception) {
            }
        }
        // The whole table is cleared, not just this ssid's rows, so messages for other devices are
        // lost and a second call returns an empty list.
        deleteAll()
        return result
    }

    override fun updateCommonInfo(commonInfo: CommonInfo) {
        try {
            val info = mConnectInfoImpl.getConnectInfo()
            // When no ssid is known, the message is dropped without any error.
            if (info.ssid != null) {
                val message = DeviceMessageInfo()
                message.deviceName = info.ssid
                message.cmd = commonInfo.cmd
                message.status = commonInfo.status
                message.values = commonInfo.value
                message.string = commonInfo.string
                messageDao.insertOrReplace(message)
            }
        } catch (e: Exception) {
            // Failures are only printed, so saveCommonInfo still emits commonInfo even when
            // nothing was stored.
            e.printStackTrace()
        }
    }


    override fun observeMessages(ssid: String): Observable<CommonInfo> {
        return createObservableOnSubscribe<List<CommonInfo>> { emitter ->
            try {
                // This read also empties the table, so each message can be observed only once.
                val list = takeMessages(ssid)
                val result = ArrayList<CommonInfo>()
                // Only the first entry with status 3 or 6 is passed on when one exists
                for (it in list) {
                    if (it.status == "3" || it.status == "6") {
                        result.add(it)
                        break
                    }
                }
                // With statuses ["1", "6", "3"], only the "6" entry is emitted; with ["1", "2"],
                // neither matches and both are emitted.
                if (result.isEmpty()) {
                    emitter.onNext(list)
                } else {
                    emitter.onNext(result)
                }
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    reportLog(null, e)
                } else {
                    emitter.onError(e)
                }
            }
        }.concatMap {
            // concatMap turns the chosen list into one emission per message, in list order, with
            // each passed through start.
            start(Observable.fromIterable(it))
        }
    }

    override fun saveCommonInfo(commonInfo: CommonInfo): Observable<CommonInfo> {
        return createObservableOnSubscribe<CommonInfo> { emitter ->
            try {
                updateCommonInfo(commonInfo)
                emitter.onNext(commonInfo)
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

    private val messageDaoLazy: Lazy<DeviceMessageInfoDao> = lazy {
        DeviceDatabase.getInstance(mContext).getDaoSession().deviceMessageInfoDao
    }

    val messageDao get() = messageDaoLazy.value

    /**
     * Built on the first access to mConnectInfoImpl, from the same builder this class was given.
     */
    private val connectControlLazy: Lazy<DeviceConnectService> = lazy {
        DeviceConnectInfoImpl2(builder)
    }

    val mConnectInfoImpl get() = connectControlLazy.value
}
