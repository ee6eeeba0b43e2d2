/*
 * Process-wide singleton, built through SingletonHolder from a Context, that reads the most recent
 * device connection record. The blocking read and the reactive read both take the row with the
 * greatest CreateTime. When the table is empty, both fall back to a new DeviceConnectInfo, so
 * callers never get null.
 */
package com.lornenex.app.lib.device.external

import android.content.Context
import com.lornenex.app.lib.device.db.DeviceConnectInfoDao
import com.lornenex.app.lib.device.module.DeviceConnectInfo
import com.lornenex.app.lib.device.utils.DeviceDatabase
import com.lordenor.lib.utils.SingletonHolder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class DeviceConnectInfoImpl private constructor(val appContext: Context) {

    val dao: DeviceConnectInfoDao by lazy { DeviceDatabase.getInstance(appContext).getDaoSession().deviceConnectInfoDao }

    fun getConnectInfo(): DeviceConnectInfo {
        // orderDesc with limit(1) selects the newest row, and unique() yields null when there is
        // none, which triggers the fallback.
        return dao.queryBuilder().orderDesc(DeviceConnectInfoDao.Properties.CreateTime).limit(1).unique()
            ?: DeviceConnectInfo()
    }

    fun observeConnectInfo(): Observable<DeviceConnectInfo> {
        // In RxJava only the first subscribeOn takes effect, so the query runs on the io scheduler
        // and its result is delivered on the main thread.
        return Observable.create<DeviceConnectInfo> { emitter ->
            try {
                val value = dao.queryBuilder()
                    .orderDesc(DeviceConnectInfoDao.Properties.CreateTime)
                    .limit(1).unique()
                if (value == null) {
                    emitter.onNext(DeviceConnectInfo())
                } else {
                    emitter.onNext(value)
                }
                emitter.onComplete()
            } catch (e: Exception) {
                // When emitter.isDisposed is true the exception is only printed; otherwise it is
                // passed to onError.
                if (emitter.isDisposed) {
                    // A disposed subscriber cannot take onError, so the failure is only printed.
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }.subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The private constructor is handed to SingletonHolder, so instances come only from the
     * companion.
     */
    companion object : SingletonHolder<DeviceConnectInfoImpl, Context>(::DeviceConnectInfoImpl)
}
