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
import com.lordenor.lib.net.ObserverCallback
import com.lordenor.lib.utils.NetManagerUtils
import io.reactivex.rxjava3.core.Observable
import java.io.FileNotFoundException
import java.util.concurrent.TimeUnit
import schedulers.SchedulerProvider

/**
 * Drives OTA steps 0 to 9. Each method reports its step through observeStepUpdate, and most start
 * the next step on success.
 */
class WifiSetupPresenter (context: Context)
    : BaseUrlPresenter<WifiSetupView>(context) {
    /**
     * Lazy, so getMBuilder() is read on first use rather than during construction.
     */
    val service: FirmwareUpdate by lazy {
        FirmwareUpdateImpl(getMBuilder())
    }
    private val deviceBridge: BaseDeviceBridge by lazy {
        DeviceManagerImpl(getMBuilder())
    }

    fun loadDeviceListAgain(){
        // Load type 31 is set before the view check and matches the hideLoading(31, false) call on
        // error.
        getMBuilder().setLoadType(31)
        ifViewAttached {
            deviceBridge
                .checkNetworkAvailable()
                .y2 {
                    service.observeSteps()
                }.a(object : ObserverCallback<List<TimelineElement>>(getMBuilder().build(it)){
                    override fun onNext(t: List<TimelineElement>) {
                        it.showDeviceList(t)
                    }

                    // The OTA flow starts only after the step list completes. An error hides load
                    // type 31 and does not start it.
                    override fun onComplete() {
                        super.onComplete()
                        //执行状态
                        startOta()
                    }

                    override fun onError(e: Throwable) {
                        it.hideLoading(31, false)
                        it.onDeviceListError()
                    }
                })
        }
    }

    /**
     * 发送OTA状态步骤
     */
    fun sendOtaStatusStep(step: Int, status: Int, percent: Int){
        // Failure paths call this with status -1 and percent 0, and status 2 closes a step. The
        // load type is reset to 0 on each call.
        ifViewAttached {
            getMBuilder().setLoadType(0)
            service
                .observeStepUpdate(step, status, percent)
                .a(object : ObserverCallback<Int>(getMBuilder().build(it)){
                    override fun onNext(t: Int) {
                        it.updateStep(t)
                    }
                })
        }
    }

    fun onOtaDownloaded(){
        ifViewAttached {
            service
                .observeStepUpdate(5, 1, 0)
                .y2 { step ->
                    it.updateStep(step)
                    deviceBridge.onStartDownloadOTAbyDevice()
                }
                .a(object : ObserverCallback<Int>(getMBuilder().build(it)){
                    override fun onNext(t: Int) {
                        it.showOtaResult(true)
                    }

                    override fun onError(e: Throwable) {
                        // Only a verify failure marks step 5 failed. Other errors take the default
                        // handling and leave step 5 unmarked.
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
            getMBuilder().setLoadType(0)
            deviceBridge
                .verifyDeviceOTA()
                .y2 {
                    service.observeStepUpdate(5, 2, 0)
                }
                .a(object : ObserverCallback<Int>(getMBuilder().build(it)){
                    override fun onNext(t: Int) {
                        it.updateStep(t)
                    }

                    // A verified device moves on to the restart, step 6.
                    override fun onComplete() {
                        super.onComplete()
                        restartDevice()
                    }

                    // super.onError is not called, so an error here only marks step 5 failed.
                    override fun onError(e: Throwable) {
                        sendOtaStatusStep(5, -1, 0)
                    }
                })
        }
    }

    fun startOta(){
        ifViewAttached {
            getMBuilder().setLoadType(0)
            service
                .observeStepUpdate(0, 1, 0)
                .y2 {step ->
                    it.updateStep(step)
                    deviceBridge.onStartDownloadOTA()
                }.a(object : ObserverCallback<Int>(getMBuilder().build(it)){
                    override fun onNext(t: Int) {
                        // The result is shown as success only when the emitted value is 0.
                        it.showOtaResult(t == 0)
                    }
                })
        }
    }

    fun uploadOta(handler: Handler){
        ifViewAttached {
            //初始化下载保存数据
            deviceBridge.changeUploadOTA(0)
                .y2 {
                    deviceBridge.uploadFile(handler)
                }.y2 {
                    deviceBridge.changeUploadOTA(1)
                }.y2 {
                    service.observeStepUpdate(4, 2, 100)
                }.a(object : ObserverCallback<Int>(getMBuilder().build(it)){
                    override fun onNext(t: Int) {
                        it.updateStep(t)
                    }

                    // Completion hands off to onOtaDownloaded, which opens step 5.
                    override fun onComplete() {
                        super.onComplete()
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
            service
                .observeStepUpdate(8, 1, 0)
                .y2 { step ->
                    it.updateStep(step)
                    deviceBridge.onDeviceLastConnect()
                }.a(object : ObserverCallback<String>(getMBuilder().build(it)){
                    override fun onNext(t: String) {
                        it.showLastConnect(t)
                    }
                })
        }
    }

    fun beginCountdown(){
        getMBuilder().setLoadType(0)
        ifViewAttached {
            // Interval emits its first tick at once, so the percent starts at 90 and drops by one
            // each second (tick 30 sends 60).
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .z4(SchedulerProvider.scheduler())
                .H6(90)
                .y2 { time ->
                    service.observeStepUpdate(7, 1, 90 - time.toInt())
                }.a(object : ObserverCallback<Int>(getMBuilder().build(it)){
                    override fun onNext(t: Int) {
                        it.updateStep(t)
                    }

                    // Completion closes step 7 and opens step 8. An error only marks step 7 failed
                    // and never reaches loadLastConnect.
                    override fun onComplete() {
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
            getMBuilder().setLoadType(0)
            service
                .observeStepUpdate(1, 1, 0)
                .y2 { step ->
                    it.updateStep(step)
                    deviceBridge.otaFileVerify()
                }.y2 { ssid ->
                    service
                        .observeStepUpdate(1, 2, 0)
                        .y2 { step ->
                            it.updateStep(step)
                            service.observeStepUpdate(2, 1, 0)
                                .X3 { nextStep ->
                                    it.updateStep(nextStep)
                                    // The SSID is carried through the step 1 done and step 2 start
                                    // updates, so the view receives it after both.
                                    ssid
                                }
                        }
                }
                .a(object : ObserverCallback<String>(getMBuilder().build(it)){
                    override fun onNext(t: String) {
                        it.showWifiSsid(t)
                    }

                    override fun onError(e: Throwable) {
                        // Only these two error types mark step 1 failed. Any other error goes to
                        // the default handler and leaves step 1 unmarked.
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
                .y2 { step ->
                    it.updateStep(step)
                    deviceBridge.deviceRestart()
                }
                .a(object : ObserverCallback<CommonInfo>(getMBuilder().build(it)){
                    override fun onNext(t: CommonInfo) {
                        // The status is compared as a string. Only "0" counts as a successful
                        // restart and starts the countdown; any other value marks step 6 failed.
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
        getMBuilder().setLoadType(0)
        ifViewAttached {
            service
                .observeStepUpdate(3, 1, 0)
                .y2 { step ->
                    it.updateStep(step)

                    deviceBridge
                        .getDeviceWiFiInfo(false)
                }
                .y2 { wifiInfo ->
                    deviceBridge.getDeviceInfo(false).y2 { deviceInfo ->
                        deviceBridge.getFWVersion(false).y2 { version ->
                            deviceBridge
                                .deviceVerify(deviceInfo, version, wifiInfo)
                        }.y2 { ok ->
                            service.observeStepUpdate(3, if(ok) 2 else -1, 0).X3 { s ->
                                it.updateStep(s)
                                // The check result is carried past the step update so the next
                                // stage can branch on it.
                                ok
                            }
                        }
                    }
                }
                .y2 {
                    // Only a passed check opens step 4; otherwise -1 is passed on instead of a
                    // step value.
                    if (it)
                        service.observeStepUpdate(4, 1, 0)
                    else Observable.H3(-1)
                }.a(object : ObserverCallback<Int>(getMBuilder().build(it)){
                    override fun onNext(t: Int) {
                        val step = t
                        // Negative values are skipped, so a failed device check shows no
                        // upgrade-done state. Step 3 was already marked -1 inside the chain.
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

            // The phone's Wi-Fi is requested first. The step 3 style check then repeats with
            // lastDeviceVerify and reports under step 8.
            NetManagerUtils.Companion.getInstance(getMContext())
                .requestWifi()
                .y2 {
                    deviceBridge
                        .getDeviceWiFiInfo(false)
                }.y2 { wifiInfo ->
                    deviceBridge.getDeviceInfo(false).y2 { deviceInfo ->
                        deviceBridge.getFWVersion(false).y2 { version ->
                            deviceBridge.lastDeviceVerify(deviceInfo, version, wifiInfo)
                        }.y2 { ok ->
                            service.observeStepUpdate(8, if (ok) 2 else -1, 0).X3 { s ->
                                it.updateStep(s)
                                ok
                            }
                        }
                    }
                }.a(object : ObserverCallback<Boolean>(getMBuilder().build(it)){
                    override fun onNext(t: Boolean) {
                        // False needs no handling here because step 8 was already marked -1 inside
                        // the chain.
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
            service
                .observeStepUpdate(9, 1, 0)
                .y2 { step ->
                    it.updateStep(step)
                    //当前版本和最新版本对比
                    deviceBridge.getFWVersion(false)
                }
                .y2 {
                    deviceBridge.verifyVersion(it)
                }
                .y2 {
                    // After the version check, device info and firmware version are read again
                    // with true, unlike the false reads earlier in this chain.
                    deviceBridge.getDeviceInfo(true).y2 {
                        deviceBridge.getFWVersion(true)
                    }
                }
                .a(object : ObserverCallback<FWVersionInfo>(getMBuilder().build(it)){
                    override fun onNext(t: FWVersionInfo) {
                        sendOtaStatusStep(9, 2, 0)
                    }

                    // finishVerify runs on completion, apart from the step 9 update sent from
                    // onNext.
                    override fun onComplete() {
                        super.onComplete()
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
            getMBuilder().setLoadType(0)
            deviceBridge.getDeviceInfo(false).y2 { info ->
                service.observeStepUpdate(2, if (info.mac == null) -1 else 2, 0)
                    .X3 { step ->
                        it.updateStep(step)
                        info
                    }
            }.a(object : ObserverCallback<DeviceInfo>(getMBuilder().build(it)){
                override fun onNext(t: DeviceInfo) {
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
            getMBuilder().setLoadType(0)
            // Step 2 is opened before the cache is read. A missing cache or SSID shows an empty
            // string.
            sendOtaStatusStep(2, 1, 0)
            val wifiInfo = deviceBridge.getDeviceWiFiInfoByCache()
            it.showWifiSsid(wifiInfo?.ssid ?: "")
        }
    }
}
