/*
 * Implements the network-facing part of IDeviceManager by forwarding most calls to one of three
 * helpers, a file downloader, an OTA/version helper and a device-info service, all built lazily
 * from the same builder. uploadFile is the one method here that chains steps: it fetches the
 * firmware file, calls deviceOTAFileDelete with that file's name, and then calls uploadFile(file,
 * handler). checkNetwork runs a single ping on a one-thread executor and waits for it on a latch,
 * with the result held in atomics shared between the two threads. It emits true only when ping
 * exits with code 0.
 */
package com.lornenex.app.lib.device.manager

import android.os.Handler
import com.lornenex.app.lib.device.config.DeviceConstants
import com.lornenex.app.lib.device.exception.NetException
import com.lornenex.app.lib.device.external.DeviceInfoImpl
import com.lornenex.app.lib.device.external.DeviceService
import com.lornenex.app.lib.device.internal.download.FileDownloadImpl
import com.lornenex.app.lib.device.internal.download.FileDownloader
import com.lornenex.app.lib.device.internal.ota.OtaUpdater
import com.lornenex.app.lib.device.internal.ota.RemoteVersionImpl
import com.lornenex.app.lib.device.module.DeviceConnectInfo
import com.lornenex.app.lib.device.module.DeviceInfo
import com.lornenex.app.lib.device.module.DeviceVersionInfo
import com.lornenex.app.lib.device.module.FWVersionInfo
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.net.RetrofitClient
import com.liulishuo.okdownload.DownloadListener
import io.reactivex.rxjava3.core.Observable
import java.io.File
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import com.liulishuo.okdownload.DownloadTask

abstract class BaseDeviceManager(val mBuilder: AbNetDelegate.Builder?) : IDeviceManager {

    /**
     * Being lazy, a null mBuilder throws NullPointerException from the !! only when this helper is
     * first used, not when the manager is constructed; the same holds for the next two helpers.
     */
    private val mDownloadInfo: FileDownloader by lazy { FileDownloadImpl(mBuilder!!) }
    private val mRemoteVersionInfo: OtaUpdater by lazy { RemoteVersionImpl(mBuilder!!) }
    private val mDeviceInfoImpl: DeviceService by lazy { DeviceInfoImpl(mBuilder!!) }
    /**
     * Has one thread, so pings from concurrent checkNetwork calls queue up and run one after
     * another.
     */
    private val mNetExecutorService = Executors.newFixedThreadPool(1)

    /**
     * In RxJava the subscribeOn closest to the source decides where the body runs, so the body
     * runs on the io scheduler. The stream fails with TimeoutException if nothing arrives within 3
     * seconds, and results are delivered on the Android main thread.
     */
    private fun createObservableOnSubscribe(onSubscribe: ObservableOnSubscribe<Boolean>): Observable<Boolean> {
        return Observable.create(onSubscribe).subscribeOn(
            Schedulers.io()
        ).timeout(3, TimeUnit.SECONDS)
            .subscribeOn(
                AndroidSchedulers.mainThread()
            ).observeOn(
                AndroidSchedulers.mainThread()
            )
    }

    override fun getDeviceSupportByCmd(cmd: String): Observable<Boolean> {
        return mDeviceInfoImpl.getDeviceSupportByCmd(cmd)
    }

    override fun getDeviceList(): Observable<MutableList<DeviceInfo>> {
        return mRemoteVersionInfo.getDeviceList()
    }

    override fun verifyDeviceOTA(): Observable<Boolean> {
        return mRemoteVersionInfo.verifyDeviceOTA()
    }

    override fun uploadFile(handler: Handler): Observable<Boolean> {
        // For a firmware file named fw.bin, this calls deviceOTAFileDelete("fw.bin") and, once
        // that emits, uploadFile(fw.bin, handler); the Boolean from the upload becomes the result.
        return mRemoteVersionInfo.getFirmwareFile().flatMap(Function<File, ObservableSource<out Boolean>> { file ->
            this.deviceOTAFileDelete(file.name)
                .flatMap { this.uploadFile(file, handler) }
        })
    }

    override fun onDeviceLastConnect(): Observable<String> {
        return mRemoteVersionInfo.getLastSsid()
    }

    override fun lastDeviceVerify(
        deviceInfo: DeviceInfo,
        versionInfo: FWVersionInfo,
        wifiInfo: DeviceConnectInfo
    ): Observable<Boolean> {
        return mRemoteVersionInfo.lastDeviceVerify(deviceInfo, versionInfo, wifiInfo)
    }

    /**
     * Deletes the stored device with this ssid and mac and emits it.
     */
    override fun removeDevice(ssid: String, mac: String): Observable<DeviceInfo> {
        return mRemoteVersionInfo.removeDevice(ssid, mac)
    }

    override fun deviceVerify(
        deviceInfo: DeviceInfo,
        versionInfo: FWVersionInfo,
        wifiInfo: DeviceConnectInfo
    ): Observable<Boolean> {
        return mRemoteVersionInfo.deviceVerify(deviceInfo, versionInfo, wifiInfo)
    }

    override fun finishDownload(task: DownloadTask): Observable<Int> {
        return mDownloadInfo.finishDownload(task)
    }

    override fun reportErrorData(handler: Handler): Observable<Int> {
        return mRemoteVersionInfo.reportErrorData(handler)
    }

    override fun getLocalVersionInfo(): Observable<DeviceVersionInfo> {
        // Differs from getRemoteVersionInfo only in the flag passed to getDeviceVersion.
        return mRemoteVersionInfo.getDeviceVersion(false)
    }

    override fun setVersionIgnore() {
        mRemoteVersionInfo.setVersionIgnore()
    }


    override fun onStartDownloadOTAbyDevice(): Observable<Int> {
        return mRemoteVersionInfo.addDeviceOtaDownload()
    }

    override fun onStartDownloadOTA(): Observable<Int> {
        return mRemoteVersionInfo.addOtaDownload()
    }

    override fun verifyVersion(versionInfo: FWVersionInfo): Observable<Boolean> {
        return mRemoteVersionInfo.checkFirmwareVersion(versionInfo)
    }

    override fun onStopDownload(): Observable<Boolean> {
        return mDownloadInfo.onStopDownload()
    }

    /**
     * Checks the downloaded firmware against its md5 and emits the device's Wi-Fi ssid.
     */
    override fun otaFileVerify(): Observable<String> {
        return mRemoteVersionInfo.verifyOtaFile()
    }

    override fun appAuth(): Observable<String> {
        return mRemoteVersionInfo.appAuth()
    }

    override fun deviceAuth(): Observable<Int> {
        return mRemoteVersionInfo.deviceAuth()
    }

    override fun onStartDownload(listener: DownloadListener): Observable<Int> {
        return mDownloadInfo.onStartDownload(listener)
    }

    override fun getRemoteVersionInfo(): Observable<DeviceVersionInfo> {
        return mRemoteVersionInfo.getDeviceVersion(true)
    }

    override fun checkNetworkAvailable(): Observable<Boolean> {
        // Returns checkNetwork as is, so both methods behave the same.
        return checkNetwork()
    }

    override fun checkNetwork(): Observable<Boolean> {
        return createObservableOnSubscribe { emitter ->
            try {
                RetrofitClient.setGlobalConnectTimeout(3)
                // If the subscriber has already gone, nothing is emitted and no ping is started.
                if (emitter.isDisposed) {
                    return@createObservableOnSubscribe
                }
                // 在线程中执行 ping，最多等待 6 秒
                val countDownLatch = CountDownLatch(1)
                // Shared with the calling thread so that it can destroy a ping that is still
                // running after the wait.
                val processRef = AtomicReference<Process?>(null)
                // Holds -1 until ping reports an exit code, so any path that never sets it counts
                // as a failure.
                val taskResult = AtomicInteger(-1)
                mNetExecutorService.execute {
                    try {
                        // The -c 1 option sends one echo request, and -w 6 makes ping give up
                        // after 6 seconds. The fixed host is used when PING_HOST is null.
                        val process = Runtime.getRuntime().exec("ping -c 1 -w 6 ${DeviceConstants.PING_HOST ?: "www.network-check.example"}")
                        processRef.set(process)
                        try {
                            taskResult.set(if (process != null) process.waitFor() else -1)
                        } finally {
                            // Closes the three pipes of the child process whether or not waitFor
                            // succeeded.
                            process.inputStream.close()
                            process.errorStream.close()
                            process.outputStream.close()
                        }
                        // Counted down on every path; if exec or waitFor throws, taskResult stays
                        // -1.
                        countDownLatch.countDown()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        countDownLatch.countDown()
                    } catch (ignored: InterruptedException) {
                        countDownLatch.countDown()
                    }
                }
                try {
                    // The await result is ignored; on timeout taskResult is still -1 unless the
                    // worker wrote it in the meantime.
                    countDownLatch.await(6, TimeUnit.SECONDS)
                } catch (ignored: InterruptedException) {
                }
                // exitValue throws IllegalThreadStateException while the process is still running,
                // so that exception is the signal to kill it.
                try {
                    processRef.get()?.exitValue()
                } catch (e: IllegalThreadStateException) {
                    processRef.get()?.destroy()
                }
                processRef.set(null)
                // Exit code 0 means a reply came back and true is emitted. Code 1 (no reply), any
                // other code, or the -1 left in place all throw NetException.
                if (taskResult.get() != 0) {
                    throw  NetException("网络异常")
                }
                emitter.onNext(true)
                emitter.onComplete()
            } catch (e: Exception) {
                // Once disposed, for example after the 3-second timeout, onError would pass the
                // error to RxJava's global error handler, so the error is only printed.
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

}
