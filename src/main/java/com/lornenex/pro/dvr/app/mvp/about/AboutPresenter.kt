/*
 * Drives the about screen by pushing player name, firmware version and update state to an
 * AboutView. loadVersions chains the current player, the cached firmware version and the local
 * version info, and the view is updated at each step. checkVersion asks whether the network is
 * available, then requests remote version info and sorts errors into network and device failures.
 * All requests go through one lazily built device bridge, which the private flatMap functions
 * reach through their presenter reference. reset only triggers a log share.
 */
package com.lornenex.pro.dvr.app.mvp.about

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.lornenex.app.lib.device.BaseDeviceBridge
import com.lornenex.app.lib.device.DeviceManagerImpl
import com.lornenex.app.lib.device.exception.DeviceException
import com.lornenex.app.lib.device.exception.NetException
import com.lornenex.app.lib.device.module.DeviceVersionInfo
import com.lornenex.app.lib.device.module.FWVersionInfo
import com.lornenex.app.lib.device.mvp.BaseUrlPresenter
import app.control.impl.PlayerChooseImpl
import app.player.model.PlayerChooseInfo
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.net.ObserverCallback
import com.lordenor.lib.net.RetrofitClient
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.lang.ref.WeakReference
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

/**
 * 关于
 */
class AboutPresenter(context: Context) : BaseUrlPresenter<AboutView>(context) {

    /**
     * Built from mBuilder on first access, then reused by both the local and the remote version
     * chains.
     */
    private val deviceBridge: BaseDeviceBridge by lazy {
        DeviceManagerImpl(mBuilder)
    }

    private val versionModel by lazy {
        LogFileShareImpl(mBuilder)
    }

    private val fwModel by lazy {
        PlayerChooseImpl(mBuilder)
    }

    @SuppressLint("HandlerLeak")
    private var handler: Handler? = null

    /**
     * Creates the handler once, on first access, under a lock on the class object, so every
     * AboutPresenter instance shares that lock.
     */
    private val handlerImpl: Handler
        get() {
            synchronized(AboutPresenter::class.java) {
                if (handler == null) {
                    handler = HandlerHolder.PresenterHandler(this)
                }
                return handler!!
            }
        }

    fun loadVersions() {
        ifViewAttached { view ->
            loadLocalVersion(view)
        }
    }

    private fun loadLocalVersion(view: AboutView) {
        mBuilder.loadType = MvpConfig.NONE
        // Each stage runs only after the one before emits. If any stage fails, the later ones are
        // skipped and the error reaches LocalVersionObserver.onError.
        val observable = fwModel.observeCurrentPlayer()
                .flatMap(FwVersionFunction(view, this))
                .flatMap(LocalVersionFunction(view,this))
        val delegate = mBuilder.build(view)
        val observer = LocalVersionObserver(view, delegate)
        observable
                .subscribe(observer)
    }

    private class FwVersionFunction(private val view: AboutView,
                             private val presenter: AboutPresenter) :
            Function<PlayerChooseInfo, ObservableSource<out FWVersionInfo>> {
        override fun apply(t: PlayerChooseInfo): ObservableSource<out FWVersionInfo> {
            return toFwVersion(t)
        }

        private fun toFwVersion(t: PlayerChooseInfo): ObservableSource<out FWVersionInfo> {
            // The name is set as a side effect before the firmware request starts, so it appears
            // even if later stages fail.
            view.setPlayerName(t.itemName)
            return presenter.deviceBridge.fwVersionByCache
        }
    }

    private class LocalVersionFunction(private val view: AboutView,
                                       private val presenter: AboutPresenter) :
            Function<FWVersionInfo, ObservableSource<out DeviceVersionInfo>> {
        override fun apply(t: FWVersionInfo): ObservableSource<out DeviceVersionInfo> {
            return toLocalVersion(t)
        }

        private fun toLocalVersion(t: FWVersionInfo): ObservableSource<out DeviceVersionInfo> {
            view.setDeviceVersion(t.fwVersion)
            return presenter.deviceBridge.localVersionInfo
        }
    }

    private class LocalVersionObserver(
            private val view: AboutView,
            delegate: AbNetDelegate
    ) :
            ObserverCallback<DeviceVersionInfo>(delegate) {
        override fun onNext(t: DeviceVersionInfo) {
            // The new-version marker shows only when the local version info carries a download
            // URL.
            view.setNewVersionVisible(t.downloadUrl != null)
        }

        /**
         * A DeviceException clears the shown firmware version and hides the marker. Every other
         * error type goes to the base callback.
         */
        override fun onError(e: Throwable) {
            if (e !is DeviceException) {
                super.onError(e)
            } else {
                view.setDeviceVersion(null)
                view.setNewVersionVisible(false)
            }
        }

    }

    /*
    检查版本
     */
    fun checkVersion() {
        // The same LOADING_DIALOG is passed to showLoading when the remote check fails.
        mBuilder.loadType = MvpConfig.LOADING_DIALOG
        ifViewAttached { view ->
            checkRemoteVersion(view)
        }
    }

    @SuppressLint("CheckResult")
    private fun checkRemoteVersion(view: AboutView) {
        // RemoteVersionFunction ignores the emitted Boolean, so any emission, true or false, leads
        // to the remote request.
        deviceBridge.checkNetworkAvailable()
                .flatMap(
                        RemoteVersionFunction(this))
                .subscribe(
                        RemoteVersionObserver(view, mBuilder.build(view)))
    }

    private class RemoteVersionFunction(
            private val presenter: AboutPresenter) : Function<Boolean, ObservableSource<out DeviceVersionInfo>> {
        override fun apply(t: Boolean): ObservableSource<out DeviceVersionInfo> {
            return toRemoteVersion(t)
        }

        private fun toRemoteVersion(t: Boolean): ObservableSource<out DeviceVersionInfo> {
            // Sets all three global timeouts to 3 before the request; nothing here restores the
            // earlier values.
            RetrofitClient.setGlobalTimeouts(3L, 3L, 3L)
            return presenter.deviceBridge.remoteVersionInfo
        }
    }

    private class RemoteVersionObserver(
            private val view: AboutView,
            delegate: AbNetDelegate
    ) : ObserverCallback<DeviceVersionInfo>(delegate) {

        override fun onNext(t: DeviceVersionInfo) {
            // Passes whether an update exists (a download URL is present) and whether it is
            // forced.
            view.onUpdateCheck(t.downloadUrl != null, t.isForce)
        }

        /**
         * The loading indicator for LOADING_DIALOG is hidden first on every error. Unknown host,
         * NetException and timeout all count as network errors, and a DeviceException counts as a
         * device error.
         */
        override fun onError(e: Throwable) {
            view.showLoading(MvpConfig.LOADING_DIALOG, false, -1)
            if (e !is UnknownHostException && e !is NetException && e !is TimeoutException) {
                if (e !is DeviceException) {
                    super.onError(e)
                } else {
                    view.showDeviceException()
                }
            } else {
                view.showNetworkErrorDialog()
            }
        }
    }


    private object HandlerHolder {
        /**
         * Runs on the main looper and holds the presenter only weakly, so a queued message does
         * not keep the presenter reachable.
         */
        class PresenterHandler(presenter: AboutPresenter) : Handler(Looper.getMainLooper()) {
            private val presenterRef: WeakReference<AboutPresenter>

            init {
                presenterRef = WeakReference(presenter)
            }

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
            }
        }
    }

    /**
     * Builds versionModel on first call and only asks it to share the log.
     */
    fun reset() {
        versionModel.shareLog()
    }
}
