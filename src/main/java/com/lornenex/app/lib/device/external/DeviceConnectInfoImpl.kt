package com.lornenex.app.lib.device.external

import android.content.Context
import com.lornenex.app.lib.device.db.DeviceConnectInfoDao
import com.lornenex.app.lib.device.module.DeviceConnectInfo
import com.lornenex.app.lib.device.utils.DeviceDatabase
import com.lordenor.lib.utils.SingletonHolder
import io.reactivex.rxjava3.core.Observable
import n4.b_2

class DeviceConnectInfoImpl private constructor(val appContext: Context) {

    val dao: DeviceConnectInfoDao by lazy { DeviceDatabase.getInstance(appContext).daoSession.deviceConnectInfoDao }

    fun getConnectInfo(): DeviceConnectInfo {
        // Falls back to an empty DeviceConnectInfo when the query yields null, so callers never
        // receive null.
        return dao.queryBuilder().E(DeviceConnectInfoDao.Properties.connectTime).u(1).K()
            ?: DeviceConnectInfo()
    }

    fun observeConnectInfo(): Observable<DeviceConnectInfo> {
        return Observable.create<DeviceConnectInfo> { emitter ->
            try {
                val value = dao.queryBuilder()
                    .E(DeviceConnectInfoDao.Properties.connectTime)
                    .u(1).K()
                // Same null fallback as getConnectInfo, so subscribers always get exactly one item
                // before completion.
                if (value == null) {
                    emitter.onNext(DeviceConnectInfo())
                } else {
                    emitter.onNext(value)
                }
                emitter.onComplete()
            } catch (e: Exception) {
                // When emitter.c() is true the exception is only printed; otherwise it is passed
                // to onError.
                if (emitter.c()) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }.q6(io.reactivex.rxjava3.schedulers.b_2.e()).q6(b_2.f()).observeOn(b_2.f())
    }

    companion object : SingletonHolder<DeviceConnectInfoImpl, Context>(::DeviceConnectInfoImpl)
}
