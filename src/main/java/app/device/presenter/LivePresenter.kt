/*
 * Runs the live-preview screen of a connected device by chaining device commands as RxJava streams
 * and reporting each result to the attached LivePreviewView. startMoviePreview switches to movie
 * mode, starts the stream, hands the live link to the view, makes sure recording runs, then loads
 * settings and SD info before starting the recording-time poll. startRecord and checkSdCard cancel
 * or reuse that poll, and startRecord restarts it once its command ends. recordDisposable holds
 * the running poll or null and is cleared by disposeRecord and detachView. The loading flag stops
 * a second preview start while one is running, and mBuilder's load type is set before each
 * request.
 */
package app.device.presenter

import android.content.Context
import com.lornenex.app.lib.device.BaseDeviceBridge
import com.lornenex.app.lib.device.DeviceManagerImpl
import com.lornenex.app.lib.device.exception.SdCardException
import com.lornenex.app.lib.device.exception.SdCardFullException
import com.lornenex.app.lib.device.module.CmdMode
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.RecordState
import com.lornenex.app.lib.device.module.SdCardInfo
import com.lornenex.app.lib.device.module.WiFiMenuInfo
import com.lornenex.app.lib.device.mvp.BaseUrlPresenter
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.ObserverCallback
import com.lordenor.lib.utils.RetryWithDelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class LivePresenter(context: Context) : BaseUrlPresenter<LivePreviewView>(context) {
    companion object {
        const val TAG = "LivePresenter"
    }

    /**
     * Built on first use from mBuilder, so mBuilder must be configured before the first command is
     * sent.
     */
    private val deviceBridge: BaseDeviceBridge by lazy {
        DeviceManagerImpl(mBuilder)
    }

    //录制时间定时器状态
    private var recordDisposable: Disposable? = null

    /**
     * Cancels any earlier poll, then queries the recording time after delay ms and every 3000 ms
     * after that. concatMap waits for each query before handling the next tick, and a positive
     * time means recording. For example, delay 1500 queries at 1.5 s, 4.5 s, 7.5 s and so on.
     */
    fun pollRecTimeAfter(delay: Long = 0){
        disposeRecord()
        // With no attached view nothing is scheduled and recordDisposable stays null.
        ifViewAttached {
            Observable.interval(delay, 3000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .concatMap { deviceBridge.getRecTime() }
                .subscribe(object : ObserverCallback<Int>(mBuilder.build()) {
                    override fun onSubscribe(d: Disposable) {
                        // Keeping the subscription lets disposeRecord and detachView stop the
                        // poll.
                        recordDisposable = d
                    }

                    override fun onNext(t: Int) {

                        it.updateRecordState(t > 0)

                    }

                    override fun onError(e: Throwable) {
                        recordDisposable = null
                        // An error ends the interval, so a new poll is started 3000 ms later. This
                        // repeats for as long as errors keep coming.
                        pollRecTimeAfter(3000)
                    }

                    override fun onComplete() {

                    }

                })

        }
    }

    fun disposeRecord() {
        recordDisposable?.dispose()
        recordDisposable = null
    }

    //检查存储卡
    fun checkSdCard() {
        ifViewAttached { view ->
            mBuilder.setLoadType(MvpConfig.NONE)
            // A value of "0" is treated as no card and fails the chain with SdCardException("10").
            // Otherwise a picture is taken, and recording is started first if it is not already
            // running.
            deviceBridge.getSdCardStatus()
                .concatMap {

                    if (it.value == "0") {
                        Observable.error(SdCardException("10"))
                    } else {
                        deviceBridge.getRecTime().concatMap {
                            view.updateRecordState(it > 0)
                            // A positive recording time means recording is already on, so the
                            // picture is taken at once.
                            if (it > 0) {
                                deviceBridge.deviceTakePicture()
                            } else {
                                mBuilder.setLoadType(MvpConfig.LOADING_REFRESH)
                                view.showLoading(MvpConfig.LOADING_REFRESH, false, -1)
                                deviceBridge.setRecordState(RecordState.START)
                                    .concatMap {
                                        view.updateRecordState(it.status == "0")
                                        // Only a "record" reply with value "0" takes the picture
                                        // straight away. Status "-11" fails as card full, and any
                                        // other reply waits one second and then takes the picture
                                        // anyway.
                                        if (it.cmd == "record" && it.value == "0") {
                                            deviceBridge.deviceTakePicture()
                                        } else {
                                            if (it.status == "-11") {
                                                Observable.error(SdCardFullException())
                                            } else {
                                                Observable.timer(1, TimeUnit.SECONDS)
                                                    .concatMap {
                                                        deviceBridge.deviceTakePicture()
                                                    }
                                            }
                                        }
                                    }
                            }
                        }
                    }


                }
                .map {
                    //状态-11表示存储卡已满
                    if (it.status == "-11") {
                        throw SdCardFullException()
                    }
                    // Errors raised above reach retryWhen, which resubscribes the whole chain
                    // starting again from the SD status query.
                    it
                }
                .retryWhen(RetryWithDelay(3, 3000))
                .subscribe(object : ObserverCallback<CommonInfo>(mBuilder.build(view)) {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                    }

                    override fun onComplete() {
                        super.onComplete()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                    override fun onNext(t: CommonInfo) {
                        // Called once for each successful picture reply.
                        view.onTakePictureSuccess()
                    }
                })
        }
    }

    /**
     * The poll is cancelled, so no further rec-time result reaches the view after it detaches.
     */
    override fun detachView() {
        super.detachView()
        recordDisposable?.dispose()
        recordDisposable = null

    }


    //开始或停止录制
    fun startRecord(isRecording: Boolean) {
        // The poll is stopped while the record command runs and is restarted 1500 ms after the
        // command completes or fails.
        disposeRecord()
        if (recordDisposable != null) {
            return
        }

        ifViewAttached { view ->
            mBuilder.setLoadType(MvpConfig.LOADING_REFRESH)

            // When isRecording is true, a time below 1 starts recording, exactly 1 waits 2 s and
            // then stops, and anything larger stops at once. For example, 0 gives START, 1 gives
            // STOP after 2 s, and 5 gives STOP right away. When isRecording is false, START is
            // sent without a query.
            val recordRequest = if (isRecording) {
                deviceBridge.getRecTime()
                    .concatMap {
                        view.updateRecordState(it > 0)
                        if (it < 1) {
                            deviceBridge.setRecordState(RecordState.START)
                        } else if (it <= 1) {
                            Observable.timer(2, TimeUnit.SECONDS)
                                .concatMap {
                                    deviceBridge.setRecordState(RecordState.STOP)
                                }
                        } else {
                            deviceBridge.setRecordState(RecordState.STOP)
                        }
                    }


            } else {
                deviceBridge.setRecordState(RecordState.START)
            }

            recordRequest
                .map {
                    // The same card-full check as in checkSdCard, so status "-11" also goes
                    // through the retry.
                    if (it.status == "-11") {
                        throw SdCardFullException()
                    }
                    it
                }
                .retryWhen(RetryWithDelay(3, 3000))
                .subscribe(object : ObserverCallback<CommonInfo>
                    (mBuilder.build(view)) {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        recordDisposable = null
                        // The poll resumes on success and on failure alike.
                        pollRecTimeAfter(1500)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        recordDisposable = null
                        pollRecTimeAfter(1500)
                    }

                    override fun onNext(t: CommonInfo) {

                    }

                })

        }
    }

    /**
     * The reply is ignored, and only errors are handled, by the ObserverCallback base.
     */
    fun changePip() {
        ifViewAttached { view ->
            mBuilder.setLoadType(MvpConfig.NONE)
            deviceBridge.changePip()
                .retryWhen(RetryWithDelay(3, 3000))
                .subscribe(object : ObserverCallback<CommonInfo>(mBuilder.build(view)) {
                    override fun onNext(resultInfo: CommonInfo) {

                    }


                })


        }
    }

    /**
     * Looks for the setting item with cmd "2002" and reports the id of the option whose index
     * equals map["2002"]. If the map lacks that key, no non-null index matches. The menu info is
     * passed on unchanged, and a null itemList is skipped.
     */
    fun getMenuInfo(map: Map<String, String>, view: LivePreviewView): Observable<WiFiMenuInfo> {

        return deviceBridge
            .getSettingInfoList()
            .map {
                it.itemList?.forEach { bean: WiFiMenuInfo.ItemBean ->
                    if (bean.cmd == "2002") {
                        bean.menuList.option.forEach { option: WiFiMenuInfo.ItemBean.MenuListBean.OptionBean ->
                            if (map["2002"] == option.index) {
                                view.updateSettingOption(option.id)
                            }
                        }
                    }
                }
                it
            }
    }

    /**
     * Set when a preview chain starts and cleared on error or completion. If no view is attached
     * it is never set.
     */
    private var loading = false
    fun startMoviePreview(needDelay: Boolean = false) {
        if (loading) return

        ifViewAttached { view ->
            loading = true
            mBuilder.setLoadType(MvpConfig.LOADING_STATE)
            // needDelay waits 1500 ms before the first command.
            val start = if (needDelay) {
                Observable.timer(1500, TimeUnit.MILLISECONDS)
            } else {
                Observable.just(0L)
            }
            // The retry resubscribes from this start, so a retry repeats the optional delay and
            // every command from the mode change onward.
            start
                .concatMap { deviceBridge.changeMode(CmdMode.MODE_MOVIE) }
                .concatMap { deviceBridge.startLivePreview() }
                .concatMap { deviceBridge.getCameraNum() }
                .concatMap { cameraNumInfo ->
                    view.setMultiCamera((cameraNumInfo.value?.toInt() ?: 0) > 1)
                    // A camera count above 1 marks multi-camera and a null value counts as 0. A
                    // non-numeric value makes toInt throw, which sends the chain into the retry.
                    deviceBridge.syncDate(true)
                }
                .concatMap { deviceBridge.getLiveUrl() }
                .concatMap { streamInfo ->
                    view.playLive(streamInfo.movieLiveViewLink, 0)
                    deviceBridge.getSdCardStatus()
                }
                .concatMap {
                    // Unlike checkSdCard, a missing card only shows a toast, and the chain
                    // continues to the settings steps.
                    if (it.value == "0") {
                        view.showError(MvpConfig.ERROR_TOAST, "", SdCardException("10"))
                        Observable.just(it)
                    } else {
                        // If recording is already on, the view is just updated. Otherwise START is
                        // sent, and status "-11" shows the card-full notice without stopping the
                        // chain.
                        deviceBridge.getRecTime().concatMap { recTime ->
                            if (recTime > 0) {
                                view.updateRecordState(true)
                                // The SD status is passed on only to keep the chain going, because
                                // the next step ignores it.
                                Observable.just(it)
                            } else {
                                deviceBridge.setRecordState(RecordState.START)
                                    .concatMap { state ->
                                        view.updateRecordState(state.status == "0")
                                        if (state.status == "-11") {
                                            view.showSdCardFull()
                                        }
                                        Observable.just(it)
                                    }
                            }
                        }
                    }
                }
                .concatMap { deviceBridge.getDeviceSettingInfo() }
                .concatMap { getMenuInfo(it, view) }
                .concatMap { deviceBridge.getSdInfo() } //获取sd卡信息
                .retryWhen(RetryWithDelay(3, 3000))
                .subscribe(object : ObserverCallback<SdCardInfo>(mBuilder.build(view)) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // The view learns that loading began once the chain is subscribed, before
                        // any command replies.
                        view.onPreviewLoadStart()
                    }

                    override fun onNext(t: SdCardInfo) {

                    }

                    override fun onError(e: Throwable) {
                        // Cleared here so that a later call can start the preview again after a
                        // failure.
                        loading = false
                        super.onError(e)
                    }

                    override fun onComplete() {
                        loading = false
                        super.onComplete()
                        view.onPreviewLoadComplete()
                        // The poll starts with no delay once every preview step has finished.
                        pollRecTimeAfter()
                        }
                })
        }

    }


}
