/*
 * Drives a numbered, step-by-step firmware update and reconnect flow for a device and reports each
 * step to a WifiSetupView. Each method opens a step with service.observeStepUpdate at status 1 and
 * runs a device call through deviceBridge. It then closes the step with status 2, or marks it
 * failed with status -1 through sendOtaStatusStep, and passes the returned step to the view.
 * Methods chain on completion: loadSteps leads to startOta, uploadOta to onOtaDownloaded,
 * verifyOtaDeviceAgain to restartDevice and then beginCountdown and loadLastConnect,
 * loadDeviceInfo to checkWifiConnection, and checkDeviceOnlineAgain to checkFirmwareVersion. Every
 * device or step call runs inside ifViewAttached, and several methods reset mBuilder's shared load
 * type to NONE before subscribing.
 */
package app.wifisetup

import android.content.Context
import android.os.Handler
import app.control.impl.FirmwareUpdate
import app.control.impl.FirmwareUpdateImpl
import app.player.model.TimelineElement
import com.lornenex.app.lib.device.BaseDeviceBridge
import com.lornenex.app.lib.device.DeviceManagerImpl
import com.lornenex.app.lib.device.exception.OTAVerifyException
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceInfo
import com.lornenex.app.lib.device.module.FWVersionInfo
import com.lornenex.app.lib.device.mvp.BaseUrlPresenter
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.ObserverCallback
import com.lordenor.lib.utils.NetManagerUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.io.FileNotFoundException
import java.util.concurrent.TimeUnit

class WifiSetupPresenter (context: Context)
    : BaseUrlPresenter<WifiSetupView>(context) {
    /**
     * Lazy, so mBuilder is read on first use rather than during construction.
     */
    val service: FirmwareUpdate by lazy {
        FirmwareUpdateImpl(mBuilder)
    }
    /**
     * Built lazily from mBuilder, like service. Every device call in this class, including the
     * network check, Wi-Fi and device info, upload, restart and verification, goes through this
     * one instance.
     */
    private val deviceBridge: BaseDeviceBridge by lazy {
        DeviceManagerImpl(mBuilder)
    }

    fun loadSteps(){
        // LOADING_DIALOG is set before the view check and matches the hideLoading(LOADING_DIALOG,
        // false) call on error.
        mBuilder.setLoadType(MvpConfig.LOADING_DIALOG)
        ifViewAttached {
            // The network check must emit before observeSteps is subscribed. If the check errors,
            // the steps are never requested and onError runs instead.
            deviceBridge
                .checkNetworkAvailable()
                .flatMap {
                    service.observeSteps()
                }.subscribe(object : ObserverCallback<List<TimelineElement>>(mBuilder.build(it)){
                    override fun onNext(t: List<TimelineElement>) {
                        it.showSteps(t)
                    }

                    // The OTA flow starts only after the step list completes. An error hides
                    // LOADING_DIALOG and does not start it.
                    override fun onComplete() {
                        super.onComplete()
                        //执行状态
                        startOta()
                    }

                    override fun onError(e: Throwable) {
                        it.hideLoading(MvpConfig.LOADING_DIALOG, false)
                        it.onStepsError()
                    }
                })
        }
    }

    /**
     * 发送OTA状态步骤
     */
    fun sendOtaStatusStep(step: Int, status: Int, percent: Int){
        // Failure paths call this with status -1 and percent 0, and status 2 closes a step. The
        // load type is reset to NONE on each call.
        ifViewAttached {
            // Only onNext is overridden. An error from the status update therefore goes to the
            // base ObserverCallback handling and is not reported again as a step failure.
            mBuilder.setLoadType(MvpConfig.NONE)
            service
                .observeStepUpdate(step, status, percent)
                .subscribe(object : ObserverCallback<Int>(mBuilder.build(it)){
                    override fun onNext(t: Int) {
                        it.updateStep(t)
                    }
                })
        }
    }

    fun onOtaDownloaded(){
        ifViewAttached {
            // Step 5 is marked started, and the step reaches the view before the flatMap
            // subscribes to onStartDownloadOTAbyDevice.
            service
                .observeStepUpdate(5, 1, 0)
                .flatMap { step ->
                    it.updateStep(step)
                    deviceBridge.onStartDownloadOTAbyDevice()
                }
                .subscribe(object : ObserverCallback<Int>(mBuilder.build(it)){
                    override fun onNext(t: Int) {
                        // Any value from the device download is shown as success. The emitted Int
                        // is not inspected, unlike startOta, which checks for 0.
                        it.showOtaResult(true)
                    }

                    override fun onError(e: Throwable) {
                        // Only an OTAVerifyException marks step 5 failed. Other errors fall back
                        // to the base handling with no step update.
                        when(e){
                            is OTAVerifyException -> {
                                //停止并显示失败的计步
                                sendOtaStatusStep(5, -1, 0)
                            }
                            else -> super.onError(e)
                        }
                    }
                })
        }
    }

    fun verifyOtaDeviceAgain(){
        ifViewAttached {
            mBuilder.setLoadType(MvpConfig.NONE)
            // Verification must succeed before step 5 is closed with status 2. A failure skips the
            // close, and onError marks step 5 failed.
            deviceBridge
                .verifyDeviceOTA()
                .flatMap {
                    service.observeStepUpdate(5, 2, 0)
                }
                .subscribe(object : ObserverCallback<Int>(mBuilder.build(it)){
                    override fun onNext(t: Int) {
                        it.updateStep(t)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // restartDevice runs only after the step 5 close completes, so an error
                        // anywhere in the chain never reaches it.
                        restartDevice()
                    }

                    override fun onError(e: Throwable) {
                        sendOtaStatusStep(5, -1, 0)
                    }
                })
        }
    }

    fun startOta(){
        ifViewAttached {
            mBuilder.setLoadType(MvpConfig.NONE)
            // Step 0 is opened, then the device download starts. showOtaResult gets true only when
            // the device reports 0. Any other code is shown as a failure without a -1 step update,
            // and errors go to the base handling.
            service
                .observeStepUpdate(0, 1, 0)
                .flatMap {step ->
                    it.updateStep(step)
                    deviceBridge.onStartDownloadOTA()
                }.subscribe(object : ObserverCallback<Int>(mBuilder.build(it)){
                    override fun onNext(t: Int) {
                        it.showOtaResult(t == 0)
                    }
                })
        }
    }

    fun uploadOta(handler: Handler){
        // The calls run strictly in order: upload flag 0, file upload with the handler, upload
        // flag 1, then step 4 closed at 100 percent. A failure in any of them skips the rest and
        // marks step 4 failed.
        ifViewAttached {
            //初始化下载保存数据
            deviceBridge.changeUploadOTA(0)
                .flatMap {
                    deviceBridge.uploadFile(handler)
                }.flatMap {
                    deviceBridge.changeUploadOTA(1)
                }.flatMap {
                    service.observeStepUpdate(4, 2, 100)
                }.subscribe(object : ObserverCallback<Int>(mBuilder.build(it)){
                    override fun onNext(t: Int) {
                        it.updateStep(t)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // Step 5 is started only after step 4 has been closed.
                        onOtaDownloaded()
                    }

                    override fun onError(e: Throwable) {
                        sendOtaStatusStep(4, -1, 0)
                    }
                })
        }
    }

    fun loadLastConnect(){
        ifViewAttached {
            // Opens step 8 and shows the device's last-connect string. Step 8 is closed or failed
            // later, in checkDeviceOnlineAgain, not here.
            service
                .observeStepUpdate(8, 1, 0)
                .flatMap { step ->
                    it.updateStep(step)
                    deviceBridge.onDeviceLastConnect()
                }.subscribe(object : ObserverCallback<String>(mBuilder.build(it)){
                    override fun onNext(t: String) {
                        it.showLastConnect(t)
                    }
                })
        }
    }

    fun beginCountdown(){
        mBuilder.setLoadType(MvpConfig.NONE)
        ifViewAttached {
            // interval emits 0, 1, 2 and so on once per second, starting at once, and take(90)
            // stops after 90 ticks. The percent therefore counts down from 90 at tick 0 to 1 at
            // tick 89. observeOn moves the ticks from RxJava's computation scheduler to the main
            // thread.
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .take(90)
                .flatMap { time ->
                    service.observeStepUpdate(7, 1, 90 - time.toInt())
                }.subscribe(object : ObserverCallback<Int>(mBuilder.build(it)){
                    override fun onNext(t: Int) {
                        it.updateStep(t)
                    }

                    override fun onComplete() {
                        // This runs after the 90th tick: step 7 is closed and step 8 begins
                        // through loadLastConnect.
                        super.onComplete()
                        //完成并进行Verify设备的步骤
                        sendOtaStatusStep(7, 2, 0)
                        loadLastConnect()
                    }

                    override fun onError(e: Throwable) {
                        sendOtaStatusStep(7, -1, 0)
                    }
                })
        }
    }

    fun requestWifiSsid(){
        ifViewAttached {
            mBuilder.setLoadType(MvpConfig.NONE)
            // The chain opens step 1 and runs otaFileVerify, which yields the SSID. It then closes
            // step 1, opens step 2, and passes the same SSID on unchanged through the inner map so
            // the view shows it.
            service
                .observeStepUpdate(1, 1, 0)
                .flatMap { step ->
                    it.updateStep(step)
                    deviceBridge.otaFileVerify()
                }.flatMap { ssid ->
                    service
                        .observeStepUpdate(1, 2, 0)
                        .flatMap { step ->
                            it.updateStep(step)
                            service.observeStepUpdate(2, 1, 0)
                                .map { nextStep ->
                                    it.updateStep(nextStep)
                                    ssid
                                }
                        }
                }
                .subscribe(object : ObserverCallback<String>(mBuilder.build(it)){
                    override fun onNext(t: String) {
                        it.showWifiSsid(t)
                    }

                    override fun onError(e: Throwable) {
                        // A NullPointerException or FileNotFoundException from the chain marks
                        // step 1 failed. Other errors go to the base handling with no step update.
                        when(e) {
                            is NullPointerException,
                            is FileNotFoundException -> {
                                //停止并报送状态
                                sendOtaStatusStep(1, -1, 0)
                            }
                            else -> super.onError(e)
                        }
                    }
                })
        }
    }

    fun restartDevice(){
        ifViewAttached {
            service.observeStepUpdate(6, 1, 0)
                .flatMap { step ->
                    it.updateStep(step)
                    deviceBridge.deviceRestart()
                }
                .subscribe(object : ObserverCallback<CommonInfo>(mBuilder.build(it)){
                    override fun onNext(t: CommonInfo) {
                        // The device status is compared as the string "0". A "0" closes step 6 and
                        // starts the 90-second countdown; any other value, or an error, marks step
                        // 6 failed.
                        if (t.status == "0") {
                            sendOtaStatusStep(6, 2, 0)
                            beginCountdown()
                        }
                        else sendOtaStatusStep(6, -1, 0)
                    }

                    override fun onError(e: Throwable) {
                        sendOtaStatusStep(6 ,-1, 0)
                    }
                })
        }
    }

    fun checkWifiConnection(){
        mBuilder.setLoadType(MvpConfig.NONE)
        ifViewAttached {
            // Wi-Fi info, device info and firmware version are fetched one after another, then
            // passed together to deviceVerify. Its Boolean closes step 3 with 2 when true or marks
            // it -1 when false.
            service
                .observeStepUpdate(3, 1, 0)
                .flatMap { step ->
                    it.updateStep(step)

                    deviceBridge
                        .getDeviceWiFiInfo(false)
                }
                .flatMap { wifiInfo ->
                    deviceBridge.getDeviceInfo(false).flatMap { deviceInfo ->
                        deviceBridge.getFWVersion(false).flatMap { version ->
                            deviceBridge
                                .deviceVerify(deviceInfo, version, wifiInfo)
                        }.flatMap { ok ->
                            service.observeStepUpdate(3, if(ok) 2 else -1, 0).map { s ->
                                it.updateStep(s)
                                ok
                            }
                        }
                    }
                }
                .flatMap {
                    // Here it is the verify result. True opens step 4; false emits -1 so that
                    // onNext skips the view update, which ends the flow after step 3 is marked -1.
                    if (it)
                        service.observeStepUpdate(4, 1, 0)
                    else Observable.just(-1)
                }.subscribe(object : ObserverCallback<Int>(mBuilder.build(it)){
                    override fun onNext(step: Int) {
                        // A step of -1 means verification failed. Only a non-negative step is
                        // shown and followed by showUpgradeDone.
                        if (step >= 0){
                            it.updateStep(step)
                            it.showUpgradeDone()
                        }
                    }

                    override fun onError(e: Throwable) {
                        //停止并显示失败参数
                        sendOtaStatusStep(3, -1, 0)
                    }
                })
        }
    }

    fun checkDeviceOnlineAgain(){
        ifViewAttached {

            // Wi-Fi is requested first. The same three device reads as in checkWifiConnection
            // follow, but lastDeviceVerify decides whether step 8 closes with 2 or is marked -1.
            NetManagerUtils.Companion.getInstance(mContext)
                .requestWifi()
                .flatMap {
                    deviceBridge
                        .getDeviceWiFiInfo(false)
                }.flatMap { wifiInfo ->
                    deviceBridge.getDeviceInfo(false).flatMap { deviceInfo ->
                        deviceBridge.getFWVersion(false).flatMap { version ->
                            deviceBridge.lastDeviceVerify(deviceInfo, version, wifiInfo)
                        }.flatMap { ok ->
                            service.observeStepUpdate(8, if (ok) 2 else -1, 0).map { s ->
                                it.updateStep(s)
                                ok
                            }
                        }
                    }
                }.subscribe(object : ObserverCallback<Boolean>(mBuilder.build(it)){
                    override fun onNext(t: Boolean) {
                        // Only a true result goes on to the firmware check. A false result stops
                        // here, with step 8 already marked -1.
                        if (t){
                            checkFirmwareVersion()
                        }
                    }

                    override fun onError(e: Throwable) {
                        sendOtaStatusStep(8, -1, 0)
                    }
                })
        }
    }

    fun checkFirmwareVersion(){
        ifViewAttached {
            // The chain reads the firmware version without refresh and checks it with
            // verifyVersion. It then reads device info and firmware version again with true, and
            // only that last version reaches onNext.
            service
                .observeStepUpdate(9, 1, 0)
                .flatMap { step ->
                    it.updateStep(step)
                    //当前版本和最新版本对比
                    deviceBridge.getFWVersion(false)
                }
                .flatMap {
                    deviceBridge.verifyVersion(it)
                }
                .flatMap {
                    deviceBridge.getDeviceInfo(true).flatMap {
                        deviceBridge.getFWVersion(true)
                    }
                }
                .subscribe(object : ObserverCallback<FWVersionInfo>(mBuilder.build(it)){
                    override fun onNext(t: FWVersionInfo) {
                        // The version value itself is not used; its arrival is what closes step 9.
                        sendOtaStatusStep(9, 2, 0)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // finishVerify runs on completion, after onNext has closed step 9.
                        it.finishVerify()
                    }

                    override fun onError(e: Throwable) {
                        sendOtaStatusStep(9, -1, 0)
                    }
                })
        }
    }

    /**
     * 请求device信息，不查询最新的版本
     * 获取到MAC之后再校验WIFI连接
     */
    fun loadDeviceInfo(){
        ifViewAttached {
            mBuilder.setLoadType(MvpConfig.NONE)
            // A null mac marks step 2 failed (-1), and any other value closes it (2). The
            // DeviceInfo passes through the map unchanged.
            deviceBridge.getDeviceInfo(false).flatMap { info ->
                service.observeStepUpdate(2, if (info.mac == null) -1 else 2, 0)
                    .map { step ->
                        it.updateStep(step)
                        info
                    }
            }.subscribe(object : ObserverCallback<DeviceInfo>(mBuilder.build(it)){
                override fun onNext(t: DeviceInfo) {
                    // With a null mac nothing follows, so the flow stops at step 2. A present mac
                    // continues to step 3.
                    t.mac?.let { _ ->
                        //获取到MAC后，即获取WIFI-INFO，校验连接
                        checkWifiConnection()
                    }
                }

                override fun onError(e: Throwable) {
                    //停止并显示失败的计步
                    sendOtaStatusStep(2, -1, 0)
                }
            })
        }
    }

    /**
     * 读取本地存储的WIFI连接信息之后，展示界面的WIFI SSID
     */
    fun loadCachedWifiInfo(){
        ifViewAttached {
            mBuilder.setLoadType(MvpConfig.NONE)
            // Step 2 is opened by its own subscription. The cached read below is synchronous and
            // does not wait for that update.
            sendOtaStatusStep(2, 1, 0)
            val wifiInfo = deviceBridge.getDeviceWiFiInfoByCache()
            // A missing cache entry or a null ssid shows an empty string.
            it.showWifiSsid(wifiInfo?.ssid ?: "")
        }
    }
}
