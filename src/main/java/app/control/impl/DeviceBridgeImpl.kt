/*
 * Probes every supported device source and, once all have finished, emits a device manager or an
 * error. observeDevice resets the factory and subscribes one observer from createDeviceObserver to
 * each source returned by DeviceNativeManager.getSupport. It then blocks on a latch sized to the
 * number of sources until each source has completed or failed. The observers and observeDevice
 * share the latch and the two recorded errors, so the emission body is synchronized on the
 * instance and clears those errors first.
 */
package app.control.impl

import com.lornenex.app.lib.device.BaseDeviceBridge
import com.lornenex.app.lib.device.DeviceManagerImpl
import com.lornenex.app.lib.device.exception.DeviceCertificationException
import com.lornenex.app.lib.device.exception.WiFiException
import com.lornenex.app.lib.device.manager.DeviceFactory
import com.lornenex.app.lib.device.manager.DeviceNativeManager
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import java.net.HttpURLConnection
import java.util.concurrent.CountDownLatch
import retrofit2.HttpException

/**
 * 设备迟控制实现
 */
internal class DeviceBridgeImpl(val builder: AbNetDelegate.Builder) : AbNetDelegate(builder),
        DeviceBridge {

    /**
     * These fields are shared by every call to observeDevice, so subscriptions run one at a
     * time.
     */
    private var latch: CountDownLatch? = null
    /**
     * Holds the HTTP error reported by a source; a later error overwrites an earlier one, so only
     * the last is kept.
     */
    private var httpError: HttpException? = null
    private var certError: DeviceCertificationException? = null

    override fun observeDevice(): Observable<BaseDeviceBridge> =
            createObservableOnSubscribe { synchronized(this@DeviceBridgeImpl) {
                try {
                    httpError = null
                    certError = null
                    DeviceFactory.resetDeviceManager()
                    val deviceObservables = DeviceNativeManager.getSupport(builder)
                    // One count per source; with no sources the count is zero and await returns at
                    // once.
                    latch = CountDownLatch(deviceObservables.size)
                    deviceObservables.forEach { observable ->
                        observable.subscribe(createDeviceObserver())
                    }
                    latch?.await()
                    // Only code 501 aborts here; any other recorded HTTP error is dropped, and the
                    // manager lookup below decides the outcome.
                    if (httpError != null && httpError?.code() == HttpURLConnection.HTTP_NOT_IMPLEMENTED) {
                        throw httpError!!
                    }
                    if (certError != null && certError?.code == HttpURLConnection.HTTP_NOT_IMPLEMENTED) {
                        throw certError!!
                    }
                    // If no manager is found here, for example because every source failed with a
                    // non-501 error, the result is a WiFiException.
                    DeviceFactory.getDeviceManager(builder)
                            ?: throw WiFiException("not found device")
                    it.onNext(DeviceManagerImpl(builder))
                    it.onComplete()
                } catch (e: Exception) {
                    // Release every remaining count so nothing stays blocked on the latch
                    latch?.let {
                        for (i in 0 until it.count) {
                            it.countDown()
                        }
                    }
                    if (it.isDisposed) {
                        e.printStackTrace()
                    } else {
                        it.onError(e)
                    }
                }
            } }

    /**
     * Each source counts the latch down exactly once, on completion or on error, and its emitted
     * strings are ignored.
     */
    fun createDeviceObserver(): Observer<String> = object : Observer<String> {
        override fun onComplete() {
            latch?.countDown()
        }

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(result: String) {

        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
            if (e is HttpException) {
                httpError = e
            }
            if (e is DeviceCertificationException) {
                certError = e
            }
            latch?.countDown()
        }
    }
}
