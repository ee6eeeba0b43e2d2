/*
 * Builds a FWVersionInfo from a stored DeviceInfo and a firmware CommonInfo, inside an observable
 * created by impl. Before it emits, it deletes all certification records and calls
 * buildRemoveKeyUri for the DEVICE key. Exceptions go to the subscriber, or to impl.reportLog once
 * the subscriber has disposed.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceInfo
import com.lornenex.app.lib.device.module.FWVersionInfo
import com.lordenor.lib.cache.SharedPreferencesProvider
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.UUID

class FWVersionSaveFunction(private val impl: DeviceActionImpl,
                            private val fwInfo: CommonInfo) : Function<DeviceInfo, ObservableSource<out FWVersionInfo>> {

    override fun apply(deviceInfo: DeviceInfo): ObservableSource<out FWVersionInfo> {
        return impl.createObservableOnSubscribe { emitter ->
            try {
                val info = FWVersionInfo()
                var mac = deviceInfo.mac
                // Without a stored MAC a random UUID is used, so each call for such a device
                // produces a different mac.
                if (mac == null) {
                    mac = UUID.randomUUID().toString()
                }
                info.mac = mac
                // Missing device fields are stored as the literal "N/A" rather than null.
                info.cmd = deviceInfo.cmdVer ?: "N/A"
                info.chip = deviceInfo.chip ?: "N/A"
                info.custCode = deviceInfo.custCode ?: "N/A"
                info.custName = deviceInfo.custName ?: "N/A"
                info.brandCode = deviceInfo.brandCode ?: "N/A"
                info.fwVersion = fwInfo.string
                info.versionCode = fwInfo.versionCode
                info.model = fwInfo.model
                info.version = fwInfo.version
                info.web = fwInfo.web
                info.createTime = System.currentTimeMillis()
                // Both removal calls run before onNext, so the subscriber gets the record only
                // after they have finished.
                impl.mCertificationInfoDao.deleteAll()
                SharedPreferencesProvider.buildRemoveKeyUri(impl.context, "DEVICE")
                emitter.onNext(info)
                emitter.onComplete()
            } catch (e: Exception) {
                // onError after disposal could not be delivered, so the exception is logged
                // instead.
                if (emitter.isDisposed) {
                    impl.reportLog(null, e)
                } else {
                    emitter.onError(e)
                }
            }
        }
    }
}
