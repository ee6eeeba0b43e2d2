/*
 * Drives a device settings screen by running RxJava chains against a device bridge and handing the
 * results to a SettingView. Each public action sets a load type on the shared mBuilder, does its
 * work inside ifViewAttached, chains bridge calls through small private Function classes, and
 * subscribes an ObserverCallback built with mBuilder.build(view). Loading the settings calls
 * stopLivePreview, stops recording, sets the system language, reads a key/value setting map and
 * turns it into the list held in settingItems. That list is shared state: setDeviceSetting indexes
 * into it by position, and each reload clears it in mid-chain before the observer refills it.
 */
package app.wifisetup

import android.content.Context
import android.view.View
import com.lornenex.app.lib.device.BaseDeviceBridge
import com.lornenex.app.lib.device.DeviceManagerImpl
import com.lornenex.app.lib.device.exception.SdCardException
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceSettingItemInfo
import com.lornenex.app.lib.device.module.RecordState
import com.lornenex.app.lib.device.module.WiFiMenuInfo
import com.lornenex.app.lib.device.mvp.BaseUrlPresenter
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.net.ObserverCallback
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class SettingDevicePresenter(context: Context) : BaseUrlPresenter<SettingView>(context) {
    /**
     * Built on the first getDeviceBridge() call from the presenter's mBuilder. Every later call
     * and every chain class reuses that same instance.
     */
    private val mDeviceBridge: Lazy<BaseDeviceBridge> = lazy {
        DeviceManagerImpl(this.mBuilder)
    }

    /**
     * Holds the rows of the last loaded setting list. Reloads clear it inside a flatMap, and the
     * observers append the new rows. It is passed by reference to the view, so the view's list
     * changes along with it.
     */
    private var settingItems: MutableList<DeviceSettingItemInfo>

    fun getDeviceBridge(): BaseDeviceBridge = mDeviceBridge.value

    init {
        settingItems = ArrayList()
    }

    /**
     * Reads only the bridge's cached Wi-Fi info and makes no request. It returns null when there
     * is no cached info.
     */
    fun getConnectedSsid(): String? {
        return getDeviceBridge().deviceWiFiInfoByCache?.ssid
    }

    fun showWiFiOptions(bean: WiFiMenuInfo.ItemBean.MenuListBean?, itemValue: String, targetView: View) {
        ifViewAttached { view ->
            val options: MutableList<WiFiMenuInfo.ItemBean.MenuListBean.OptionBean> = ArrayList()
            // Sets the floor for the width hint handed to the view. If every option id is shorter
            // than 2 characters, the view still receives 2.
            var maxLength = 2
            bean?.option?.forEach { option ->
                if (option.id != null && !option.id.contains("OPTION_NOT_SUPPORT")) {
                    val optionLength = option.id.length
                    if (optionLength > maxLength) {
                        maxLength = optionLength
                    }
                    // Marks the option whose id equals the item's current value. This clears the
                    // flag on all the others, because the option objects are shared with the menu
                    // bean and keep flags from earlier calls.
                    option.isSelected = option.id == itemValue
                    options.add(option)
                }
            }
            view.showOptions(options, targetView, maxLength)
        }
    }

    /**
     * Ignores the SD status it receives. It only runs after SdCardStatusCheckFunction has let the
     * status through.
     */
    private class FormatSdFunction(private val presenter: SettingDevicePresenter, private val par: String) : Function<CommonInfo, ObservableSource<out CommonInfo>> {
        override fun apply(commonInfo: CommonInfo): ObservableSource<out CommonInfo> {
            return presenter.getDeviceBridge().formatSd(par)
        }
    }

    private object SdCardStatusCheckFunction : Function<CommonInfo, ObservableSource<out CommonInfo>> {
        override fun apply(commonInfo: CommonInfo): ObservableSource<out CommonInfo> {
            // An SD status value of "0" ends the chain with SdCardException, so formatSd is never
            // sent. Any other value is passed on unchanged.
            return if (commonInfo.value == "0") {
                Observable.error(SdCardException())
            } else {
                Observable.just(commonInfo)
            }
        }
    }

    private class FormatSdObserver(private val view: SettingView, delegate: AbNetDelegate) : ObserverCallback<CommonInfo>(delegate) {
        override fun onNext(commonInfo: CommonInfo) {
            view.onFormatSdSuccess()
        }
    }

    fun formatSdCard(par: String = "1") {
        // LOADING_DIALOG is set even when no view is attached and nothing is sent.
        mBuilder.setLoadType(MvpConfig.LOADING_DIALOG)
        // Checks the SD card status first, so formatting happens only when the card check passes.
        // The caller's par goes straight to formatSd, and the default is "1".
        ifViewAttached { view ->
            getDeviceBridge().sdCardStatus
                .flatMap(SdCardStatusCheckFunction)
                .flatMap(FormatSdFunction(this, par))
                .subscribe(FormatSdObserver(view, mBuilder.build(view)))
        }
    }

    /**
     * The flag only chooses between a loading dialog and no loading UI. The request chain is the
     * same either way.
     */
    fun loadSettings(showLoading: Boolean = true) {
        if (showLoading) {
            mBuilder.setLoadType(MvpConfig.LOADING_DIALOG)
        } else {
            mBuilder.setLoadType(MvpConfig.NONE)
        }
        ifViewAttached { view ->
            getDeviceBridge().stopLivePreview()
                .flatMap(RecTimeCheckFunction(this))
                .flatMap(SystemLanguageFunction(this))
                .flatMap(DeviceSettingInfoFunction(this))
                .flatMap(RefreshSettingListFunction(this))
                .subscribe(RefreshSettingListObserver(this, view, mBuilder.build(view)))
        }
    }

    /**
     * Swaps the incoming value for the recording time read from the device, then stops recording
     * according to that time.
     */
    private class RecTimeCheckFunction(private val presenter: SettingDevicePresenter) : Function<CommonInfo, ObservableSource<out CommonInfo>> {
        override fun apply(commonInfo: CommonInfo): ObservableSource<out CommonInfo> {
            return presenter.getDeviceBridge().recTime
                .flatMap(RecTimeStopFunction(presenter))
        }
    }

    private class RecTimeStopFunction(private val presenter: SettingDevicePresenter) : Function<Int, ObservableSource<out CommonInfo>> {
        override fun apply(recTime: Int): ObservableSource<out CommonInfo> {
            // A recording that has only just started is stopped after a short delay
            return if (recTime <= 1) {
                // The cutoff is a recording time of 1 or less. A time of 0 or 1 waits 2 seconds
                // and then sends STOP, while a time of 5 sends STOP at once.
                Observable.timer(2, java.util.concurrent.TimeUnit.SECONDS)
                    .flatMap(DelayedStopFunction(presenter))
            } else {
                presenter.getDeviceBridge().setRecordState(RecordState.STOP)
            }
        }
    }

    private class DelayedStopFunction(private val presenter: SettingDevicePresenter) : Function<Long, ObservableSource<out CommonInfo>> {
        override fun apply(value: Long): ObservableSource<out CommonInfo> {
            return presenter.getDeviceBridge().setRecordState(RecordState.STOP)
        }
    }

    private class SystemLanguageFunction(private val presenter: SettingDevicePresenter) : Function<CommonInfo, ObservableSource<out CommonInfo>> {
        override fun apply(commonInfo: CommonInfo): ObservableSource<out CommonInfo> {
            return presenter.getDeviceBridge().setSystemLanguage()
        }
    }

    private class DeviceSettingInfoFunction(private val presenter: SettingDevicePresenter) : Function<CommonInfo, ObservableSource<out Map<String, String>>> {
        override fun apply(commonInfo: CommonInfo): ObservableSource<out Map<String, String>> {
            return presenter.getDeviceBridge().deviceSettingInfo
        }
    }

    /**
     * Clears settingItems just before requesting the new list. This keeps the observer's addAll
     * from stacking a reload on top of the old rows.
     */
    private class RefreshSettingListFunction(private val presenter: SettingDevicePresenter) : Function<Map<String, String>, ObservableSource<out MutableList<DeviceSettingItemInfo>>> {
        override fun apply(map: Map<String, String>): ObservableSource<out MutableList<DeviceSettingItemInfo>> {
            // The clear runs when the map arrives, not when the list arrives. If
            // getDeviceSettingList fails, settingItems stays empty.
            presenter.settingItems.clear()
            return presenter.getDeviceBridge().getDeviceSettingList(map)
        }
    }

    private class RefreshSettingListObserver(
        private val presenter: SettingDevicePresenter,
        private val view: SettingView,
        delegate: AbNetDelegate
    ) : ObserverCallback<MutableList<DeviceSettingItemInfo>>(delegate) {

        /**
         * Appends to the list cleared earlier in the chain and gives the view the presenter's own
         * list instance.
         */
        override fun onNext(items: MutableList<DeviceSettingItemInfo>) {
            presenter.settingItems.addAll(items)
            view.showSettingList(presenter.settingItems)
        }
    }

    fun restartWiFi() {
        mBuilder.setLoadType(MvpConfig.LOADING_DIALOG)
        ifViewAttached { view ->
            getDeviceBridge().deviceWiFiRestart()
                .subscribe(WiFiRestartObserver(view, mBuilder.build(view)))
        }
    }

    private class WiFiRestartObserver(private val view: SettingView, delegate: AbNetDelegate) : ObserverCallback<CommonInfo>(delegate) {
        override fun onNext(commonInfo: CommonInfo) {
            view.onWiFiRestarted()
        }
    }

    fun setDeviceSetting(position: Int, option: WiFiMenuInfo.ItemBean.MenuListBean.OptionBean) {
        mBuilder.setLoadType(MvpConfig.NONE)
        ifViewAttached { view ->
            val itemId = settingItems[position].itemId
            val index = option.index
            getDeviceBridge().deviceSetting(itemId, index, "")
                .subscribe(DeviceSettingObserver(this, position, option, view, mBuilder.build(view)))
        }
    }

    private class DeviceSettingObserver(
        private val presenter: SettingDevicePresenter,
        private val position: Int,
        private val option: WiFiMenuInfo.ItemBean.MenuListBean.OptionBean,
        private val view: SettingView,
        delegate: AbNetDelegate
    ) : ObserverCallback<CommonInfo>(delegate) {

        override fun onNext(commonInfo: CommonInfo) {
            // The local value changes only when the device answers with status "0". Only
            // status "0" is reported as success.
            if (commonInfo.status == "0") {
                // Stores the chosen option's id as the item's value. A later showWiFiOptions call
                // compares against this value to mark the selected option.
                presenter.settingItems[position].itemValue = option.id
                view.onSettingItemUpdated(position)
            }
            view.onDeviceSettingResult(commonInfo.status == "0")
        }
    }

    fun setDevicePassword(pwd: String) {
        mBuilder.setLoadType(MvpConfig.NONE)
        ifViewAttached { view ->
            getDeviceBridge().deviceSetPwd(pwd)
                .subscribe(PasswordSetObserver(view, mBuilder.build(view)))
        }
    }

    /**
     * After a factory reset, the chain reloads the setting list so the screen shows the values the
     * device now reports.
     */
    fun resetFactory() {
        mBuilder.setLoadType(MvpConfig.LOADING_DIALOG)
        ifViewAttached { view ->
            getDeviceBridge().resetFactory("1")
                .flatMap(LoadSettingListFunction(this))
                .subscribe(SettingListObserver(view, this, mBuilder.build(view)))
        }
    }

    private class SettingListObserver(
        private val view: SettingView,
        private val presenter: SettingDevicePresenter,
        delegate: AbNetDelegate
    ) : ObserverCallback<MutableList<DeviceSettingItemInfo>>(delegate) {

        /**
         * Hides the loading UI itself before showing the list. RefreshSettingListObserver does not
         * call hideLoading.
         */
        override fun onNext(items: MutableList<DeviceSettingItemInfo>) {
            view.hideLoading()
            presenter.settingItems.addAll(items)
            view.showSettingList(presenter.settingItems)
        }
    }

    private class LoadSettingListFunction(private val presenter: SettingDevicePresenter) : Function<CommonInfo, ObservableSource<out MutableList<DeviceSettingItemInfo>>> {
        override fun apply(commonInfo: CommonInfo): ObservableSource<out MutableList<DeviceSettingItemInfo>> {
            // This app variant does not stop the recording before reloading the settings
            return if (presenter.mContext?.packageName == "com.example.app.dvr.third.partner") {
                // For this one package, the current list is emitted only to keep the chain moving
                // into the settings fetch. No STOP command is sent.
                Observable.just(presenter.settingItems)
            } else {
                presenter.getDeviceBridge().setRecordState(RecordState.STOP)
            }.flatMap(FetchSettingInfoFunction(presenter))
                .flatMap(ClearAndFetchListFunction(presenter))
        }
    }

    /**
     * Takes Any because the two branches above emit different types: the current list in one case
     * and a STOP reply in the other. The value is ignored.
     */
    private class FetchSettingInfoFunction(private val presenter: SettingDevicePresenter) : Function<Any, ObservableSource<out Map<String, String>>> {
        override fun apply(any: Any): ObservableSource<out Map<String, String>> {
            return presenter.getDeviceBridge().deviceSettingInfo
        }
    }

    private class ClearAndFetchListFunction(private val presenter: SettingDevicePresenter) : Function<Map<String, String>, ObservableSource<out MutableList<DeviceSettingItemInfo>>> {
        override fun apply(infoMap: Map<String, String>): ObservableSource<out MutableList<DeviceSettingItemInfo>> {
            // Clears the list just before the fetch, in the same way as
            // RefreshSettingListFunction, so the reloaded rows replace the old ones.
            presenter.settingItems.clear()
            return presenter.getDeviceBridge().getDeviceSettingList(infoMap)
        }
    }

    private class PasswordSetObserver(private val view: SettingView, delegate: AbNetDelegate) : ObserverCallback<CommonInfo>(delegate) {
        override fun onNext(commonInfo: CommonInfo) {
            view.onPasswordSet()
        }
    }

    fun checkAppState() {
        ifViewAttached { view ->
            mBuilder.setLoadType(MvpConfig.NONE)
            getDeviceBridge().checkAppState().subscribe(AppStateObserver(mBuilder.build(view)))
        }
    }

    /**
     * onNext does nothing, so the app-state result is not used here. Any other handling comes from
     * the ObserverCallback base and its delegate.
     */
    private class AppStateObserver(delegate: AbNetDelegate) : ObserverCallback<Unit>(delegate) {
        override fun onNext(appStateInfo: Unit) {
        }
    }

    fun setSsid(ssid: String) {
        ifViewAttached { view ->
            mBuilder.setLoadType(MvpConfig.LOADING_DIALOG)
            getDeviceBridge().setDeviceSSID(ssid)
                .subscribe(SsidSetObserver(view, mBuilder.build(view)))
        }
    }

    private class SsidSetObserver(private val view: SettingView, delegate: AbNetDelegate) : ObserverCallback<CommonInfo>(delegate) {
        override fun onNext(commonInfo: CommonInfo) {
            // Turns the reply status into a success flag: only "0" counts as success.
            view.onSsidSet(commonInfo.status == "0")
        }
    }

    fun loadSdCardStatus() {
        mBuilder.setLoadType(MvpConfig.NONE)
        ifViewAttached { view ->
            if (getDeviceBridge().sdCardInfo != null) {
                val sdCardInfo = getDeviceBridge().sdCardInfo
                view.showSdCardOptions(sdCardInfo!!.list.option)
            } else {
                view.showSdCardOptions(null)
            }
        }
    }

    /**
     * Sets no load type, so the delegate is built with whatever load type an earlier call left on
     * mBuilder. STOP is sent after 1 second.
     */
    fun stopRecordingDelayed() {
        ifViewAttached { view ->
            Observable.timer(1, java.util.concurrent.TimeUnit.SECONDS)
                .flatMap(StopRecordingFunction(this))
                .subscribe(StopRecordingObserver(mBuilder.build(view)))
        }
    }

    private class StopRecordingFunction(private val presenter: SettingDevicePresenter) : Function<Long, ObservableSource<out CommonInfo>> {
        override fun apply(aLong: Long): ObservableSource<out CommonInfo> {
            return presenter.getDeviceBridge().setRecordState(RecordState.STOP)
        }
    }

    /**
     * Overrides all four callbacks with empty bodies and never calls super. The base
     * ObserverCallback handling for subscribe, results, errors and completion therefore does not
     * run, and a failed stop is ignored silently.
     */
    private class StopRecordingObserver(delegate: AbNetDelegate) : ObserverCallback<CommonInfo>(delegate) {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(commonInfo: CommonInfo) {}
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }

    companion object {
        const val TAG = "SettingDevicePresenter"
    }
}
