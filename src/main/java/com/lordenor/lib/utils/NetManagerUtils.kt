/*
 * Exposes network checks and Wi-Fi requests as Observables that each emit one value and complete.
 * All of them are built by reactiveEmitter, so the work runs on the io scheduler and results
 * arrive on the main thread. requestWifi asks ConnectivityManager for a Wi-Fi network through a
 * callback from createNetworkCallback, which is kept in callbackMap until it ends false or
 * releaseCallbacks clears the map; both of those paths lock on that map. Failed requestWifi
 * subscriptions pass through TimeoutRetryHandler, which counts in retryCount, a count shared by
 * every call on the instance. getSsid and IPInfo register a short-lived Wi-Fi callback and block
 * up to three seconds on a CountDownLatch before unregistering it.
 */
package com.lordenor.lib.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.RouteInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.content.IntentCompat
import com.lordenor.lib.cache.SharedPreferencesProvider
import exception.MessageException
import exception.VpnConnectedException
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import app.wifi.WifiUtils

class NetManagerUtils private constructor(val context: Context) {

    /**
     * The companion passes the private constructor to SingletonHolder, so callers obtain instances
     * through it instead of constructing them.
     */
    companion object : SingletonHolder<NetManagerUtils, Context>(::NetManagerUtils) {
    }

    private val connectivityManager =
        context.getSystemService(ConnectivityManager::class.java)

    /**
     * Holds every callback passed to requestNetwork, keyed by its request. Entries stay until
     * releaseCallbacks unregisters them or their request ends false (network lost or unavailable).
     */
    private val callbackMap = lazy {
        createCallbackMap()
    }

    /*Wi-Fi连接超时后的重试次数*/
    private var retryCount = 0

    /**
     * The lazy callbackMap creates this HashMap on first access through getCallbackMap. The map
     * has no locking of its own, so release and releaseCallbacks change it inside synchronized
     * blocks on the map instance.
     */
    private fun createCallbackMap() =
        hashMapOf<NetworkRequest, NetworkCallback>()

    private fun getCallbackMap(): HashMap<NetworkRequest, NetworkCallback> =
        callbackMap.value

    /**
     * The subscribeOn nearest to create decides where the source runs, so the block executes on
     * Schedulers.io(). observeOn then delivers onNext, onError and onComplete on the main thread.
     */
    private fun <T : Any> reactiveEmitter(source: ObservableOnSubscribe<T>): Observable<T> =
        Observable.create(source)
            .subscribeOn(Schedulers.io())
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())


    fun isVpnConnected(): Observable<Boolean> =
        reactiveEmitter { emitter ->
            try {
                // With no active network, or no capabilities for it, the ?. chain yields null and
                // the Elvis operator emits false.
                val activeNetwork: Network? = connectivityManager.activeNetwork
                val networkCapabilities: NetworkCapabilities? =
                    connectivityManager.getNetworkCapabilities(activeNetwork)
                emitter.onNext(networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false)
                emitter.onComplete()
            } catch (e: Exception) {
                // When the emitter is disposed the exception is only printed and never reaches onError.
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }

    /**
     * Same flow as isVpnConnected, but tests the cellular transport. A network without it, or no
     * active network at all, gives false.
     */
    fun isCellularConnected(): Observable<Boolean> =
        reactiveEmitter { emitter ->
            try {
                val activeNetwork: Network? = connectivityManager.activeNetwork
                val networkCapabilities: NetworkCapabilities? =
                    connectivityManager.getNetworkCapabilities(activeNetwork)
                emitter.onNext(
                    networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        ?: false
                )
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }


    /**
     * Stores the network this process is bound to under "boundNetwork", the key
     * bindProcessToIntentNetwork reads back. When the process is unbound, the extra is null and
     * the reader returns false.
     */
    @SuppressLint("NewApi")
    fun putBoundNetwork(intent: Intent) {
        intent.putExtra("boundNetwork", connectivityManager.boundNetworkForProcess)
    }

    @SuppressLint("NewApi")
    fun bindProcessToIntentNetwork(
        intent: Intent?
    ): Boolean {
        // Returns false for a null intent or for a missing or null "boundNetwork" extra; otherwise
        // it returns what bindProcessToNetwork reports.
        if (intent != null) {
            val boundNetwork = IntentCompat.getParcelableExtra(
                intent,
                "boundNetwork",
                Network::class.java
            )
            Log.d("NetManagerUtils", "bindProcessToNetwork: $boundNetwork")
            if (boundNetwork != null) {
                return connectivityManager.bindProcessToNetwork(boundNetwork)
            } else {
                Log.e("NetManagerUtils", "网络绑定失败")
                return false
            }
        } else {
            return false
        }
    }


    /**
     * 申请并切换到网络通道
     */
    fun requestWifi(): Observable<Boolean> {
        // A non-null callback is registered and emits later from platform events. A null callback
        // means callbackMap already holds a key equal to this request, so true is emitted at once
        // without asking again.
        return reactiveEmitter<Boolean> { emitter ->
            val transport: Int = NetworkCapabilities.TRANSPORT_WIFI
            try {
                /*创建申请网络请求对象*/
                val request = NetworkRequest.Builder().apply {
                    addTransportType(transport)
                }.build()
                // createNetworkCallback has already stored the new callback in callbackMap before
                // requestNetwork runs.
                val networkCallback = createNetworkCallback(emitter, request, arrayOf(transport))
                if (networkCallback == null) {
                    emitter.onNext(true)
                    emitter.onComplete()
                } else {
                    // The callback stays registered after it completes the emitter, until
                    // releaseCallbacks runs or the network is lost or unavailable.
                    connectivityManager.requestNetwork(request, networkCallback)
                }
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }.retryWhen {
            // Every error goes through TimeoutRetryHandler. A timer value resubscribes, so this
            // whole block runs again and builds a new request; an error value ends the stream with
            // that error.
            it.concatMap(TimeoutRetryHandler(this))
        }
    }

    /**
     * 构建网络change回调函数
     * @param transports 需要绑定的网络类型
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun createNetworkCallback(
        emitter: ObservableEmitter<Boolean>,
        request: NetworkRequest,
        transports: Array<Int>
    ): NetworkCallback? {
        // containsKey depends on NetworkRequest equality, so a request built the same way can
        // match an earlier entry, and the caller treats null as success.
        if (getCallbackMap().containsKey(request)) {
            return null
        }
        // The callback captures emitter and request, so later platform events for this request
        // still reach the first subscriber's emitter. Once that emitter has completed, the create
        // emitter drops further values.
        return object : NetworkCallback() {
            /**
             * 更换网络类型后的状态回调
             */
            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                //是否支持需要的网络通道类型
                var hasTransport = false
                // hasTransport ends true if any listed transport matches. An empty array gives false.
                for (transport in transports) {
                    hasTransport = networkCapabilities.hasTransport(transport)
                    if (hasTransport) break
                }
                // Emits the result of the first capability change and completes. With the single
                // Wi-Fi transport from requestWifi, the result is true whenever the network
                // reports Wi-Fi.
                emitter.onNext(hasTransport)
                emitter.onComplete()
            }

            /**
             * 申请网络失败回调
             */
            override fun onUnavailable() {
                super.onUnavailable()
                // release runs before false is emitted, so the entry is already gone when the
                // subscriber sees the result.
                release()
                emitter.onNext(false)
                emitter.onComplete()
            }

            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                // Binds the whole process to the granted network, so its later sockets use it
                // until unbindProcess or another bind. releaseCallbacks does not undo this
                // binding.
                connectivityManager.bindProcessToNetwork(network)
                // TimeoutRetryHandler passes this same key to
                // SharedPreferencesProvider.buildInsertKeyUri after a TimeoutException. When the
                // read gives null, the result waits for onCapabilitiesChanged instead.
                val value = SharedPreferencesProvider.getStringValue(
                    BaseUtils.getContext(),
                    "wifi_connect_timeout"
                )
                if (value != null) {
                    emitter.onNext(true)
                    emitter.onComplete()
                }
            }

            /**
             * 网络通道丢失回调
             */
            override fun onLost(network: Network) {
                super.onLost(network)
                release()
                emitter.onNext(false)
                emitter.onComplete()
            }

            /**
             * A request that ended false leaves callbackMap, so the next requestWifi asks again.
             */
            private fun release() {
                synchronized(getCallbackMap()) {
                    // remove(key, value) only drops the entry while it still maps to this
                    // callback. A callback whose entry releaseCallbacks already cleared is
                    // therefore not unregistered a second time.
                    if (getCallbackMap().remove(request, this)) {
                        connectivityManager.unregisterNetworkCallback(this)
                    }
                }
            }
        }.also {
            // The entry is added as soon as the callback is built, so a second requestWifi before
            // requestNetwork returns already sees the key.
            getCallbackMap()[request] = it
        }
    }


    /**
     * 释放所有网络通道申请
     */
    fun releaseCallbacks(): Observable<Boolean> {
        // Unregisters every stored callback and empties the map, so callbacks that end later find
        // nothing to remove. Emits true even when the map was empty.
        return reactiveEmitter<Boolean> { emitter ->
            try {
                Log.d("NetManagerUtils", "取消网络固定通道的绑定：[${getCallbackMap().size}]")
                synchronized(getCallbackMap()) {
                    getCallbackMap().forEach {
                        connectivityManager.unregisterNetworkCallback(it.value)
                    }
                    getCallbackMap().clear()
                }
                emitter.onNext(true)
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    @SuppressLint("NewApi")
    fun unbindProcess() {
        // Passing null clears the process binding, so traffic returns to the default network.
        connectivityManager.bindProcessToNetwork(null)
    }

    fun getSsid(): Observable<String> {
        // Emits the connected SSID without quotes, or an empty string when it cannot be read.
        // Wi-Fi being off reaches onError as a MessageException.
        return reactiveEmitter { emitter ->
            try {
                Log.d("NetManagerUtils", "获取设备名称")
                val wifiUtils = WifiUtils.getInstance()
                if (wifiUtils.isWifiEnabled.not()) throw MessageException("WiFi没有打开")
                var ssid: String = ""
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    /*创建锁*/
                    val latch = CountDownLatch(1)
                    /*接收Wi-Fi网络*/
                    val requestWifi = NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build()
                    /*返回SSID的回调*/
                    val callback = object : NetworkCallback(NetworkCallback.FLAG_INCLUDE_LOCATION_INFO) {
                        // FLAG_INCLUDE_LOCATION_INFO lets transportInfo carry a WifiInfo with the
                        // real SSID. Each call overwrites ssid and counts the latch down; only the
                        // first count releases the waiting thread.
                        override fun onCapabilitiesChanged(
                            network: Network, networkCapabilities: NetworkCapabilities
                        ) {
                            super.onCapabilitiesChanged(network, networkCapabilities)
                            ssid = (networkCapabilities.transportInfo as WifiInfo?)?.ssid ?: ""
                            Log.d("NetManagerUtils", "当前WiFi: $ssid")
                            latch.countDown()
                        }
                    }
                    connectivityManager.registerNetworkCallback(requestWifi, callback)
                    try {
                        // await returns false after three seconds without throwing, so a plain
                        // timeout leaves ssid empty and execution continues. Only an interrupt
                        // reaches the catch, and finally unregisters the callback in both cases.
                        latch.await(3L, TimeUnit.SECONDS)
                    } catch (e: InterruptedException) {
                        Log.e("NetManagerUtils", "接收超时")
                    } finally {
                        connectivityManager.unregisterNetworkCallback(callback)
                    }
                } else {//Android11以下
                    // Below API 31 (S), connectionInfo from WifiManager is read directly on this
                    // thread.
                    ssid = (context.applicationContext
                        .getSystemService(Context.WIFI_SERVICE) as WifiManager)
                        .connectionInfo
                        ?.ssid ?: ""
                }
                if (ssid.isNotEmpty()) {
                    // The platform reports "<unknown ssid>" when it withholds the name, and that
                    // becomes empty here. Other values lose their quotes, so "\"Office\"" becomes
                    // Office.
                    if (ssid.contains("unknown ssid")) {
                        ssid = ""
                    }
                    ssid = ssid.replace("\"", "")
                }
                if (ssid.isEmpty()) {
                    Log.e("NetManagerUtils", "未找到设备信息")
                }
                emitter.onNext(ssid)
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * A true VPN result fails the stream with VpnConnectedException. A false result emits whether
     * ssid equals currentSsid, so a null ssid gives false.
     */
    private class VpnSsidFilter(private val ssid: String?, private val currentSsid: String) : Function<Boolean, ObservableSource<out Boolean>> {
        override fun apply(vpnIsConnect: Boolean): ObservableSource<out Boolean> {
            return when (vpnIsConnect) {
                true -> Observable.error(VpnConnectedException())
                else -> Observable.just(ssid == currentSsid)
            }
        }
    }

    /**
     * Decides for each error whether requestWifi resubscribes. retryCount goes up first for every
     * error type, and the count is shared by all calls on the instance. Counts 1 and 2 retry a
     * TimeoutException after a 1 ms timer, after first passing the "wifi_connect_timeout" key that
     * onAvailable reads to buildInsertKeyUri. Count 3 and above passes any error on. Errors other
     * than TimeoutException end the stream at once.
     */
    private class TimeoutRetryHandler(private val manager: NetManagerUtils) : Function<Throwable, ObservableSource<out Long>> {
        override fun apply(throwable: Throwable): ObservableSource<out Long> {
            return manager.run {
                retryCount++
                if (retryCount >= 3) {
                    Observable.error(throwable)
                } else when (throwable) {
                    is TimeoutException -> {
                        SharedPreferencesProvider.buildInsertKeyUri(
                            BaseUtils.getContext(),
                            "wifi_connect_timeout",
                            "timeOut"
                        )
                        Observable.timer(1, TimeUnit.MILLISECONDS)
                    }
                    else -> Observable.error(throwable)
                }
            }
        }
    }

    fun isCurrentSsid(
        ssid: String?,
        currentSsid: String
    ): Observable<Boolean> {
        // Reads no SSID itself: callers supply both values, and only the VPN state is queried.
        return isVpnConnected().concatMap(VpnSsidFilter(ssid, currentSsid))
    }

    /**
     * Uses the application from BaseUtils rather than an instance context, so it needs no
     * NetManagerUtils instance.
     */
    object IPInfo {

        /**
         * 获取网关IP地址
         * @param ipInfoCallBack IP地址回调
         */
        @JvmStatic
        fun getIPAddress(ipInfoCallBack: IpAddressCallback) {
            // The coroutine blocks an IO thread for up to three seconds, and onResult is called on
            // that background thread, not on the main thread.
            CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
                val sb = StringBuilder("IP信息：\n")
                val connectivityManager = BaseUtils.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val latch = CountDownLatch(1)
                val requestWifi = NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build()
                val callback: NetworkCallback
                // Both callbacks append the same route data. The API 31 one passes the
                // location-info flag, whose constructor exists only from that level.
                if (Build.VERSION.SDK_INT >= 31) {
                    callback = GatewayCallbackApi31(connectivityManager, sb, latch)

                } else {
                    callback = GatewayCallbackLegacy(connectivityManager, sb, latch)
                }
                connectivityManager.registerNetworkCallback(requestWifi, callback)
                try {
                    // A plain timeout leaves sb holding only the header line; the catch text is
                    // added only on interrupt.
                    latch.await(3L, TimeUnit.SECONDS)
                } catch (e: InterruptedException) {
                    sb.append("未获取到相关信息\n")
                    Log.e("NetManagerUtils", "接收超时")
                } finally {
                    connectivityManager.unregisterNetworkCallback(callback)
                }
                ipInfoCallBack.onResult(sb.toString())
            }
        }

        /**
         * Reads the lowest byte first, so 0x0101A8C0 formats as 192.168.1.1.
         */
        fun formatIpv4(address: Int): String {
            return buildString {
                append(address and 0xFF).append(".")
                append(address shr 8 and 0xFF).append(".")
                append(address shr 16 and 0xFF).append(".")
                append(address shr 24 and 0xFF)
            }
        }

        /**
         * Appends one line per route gateway of the matched network to the shared StringBuilder,
         * then counts the latch down. A route with no gateway adds the text null, and calls that
         * arrive before unregistering keep appending.
         */
        private class GatewayCallbackApi31(
            private val connectivityManager: ConnectivityManager,
            private val sb: StringBuilder,
            private val latch: CountDownLatch
        ) : NetworkCallback(NetworkCallback.FLAG_INCLUDE_LOCATION_INFO) {
            override fun onCapabilitiesChanged(
                network: Network, networkCapabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                connectivityManager.getLinkProperties(network)?.routes?.apply {
                    forEach {
                        sb.append(it.gateway?.hostAddress).append("\n")
                    }
                }
                latch.countDown()
            }
        }

        /**
         * Same route dump as GatewayCallbackApi31, built with the default constructor so it works
         * below API 31.
         */
        private class GatewayCallbackLegacy(
            private val connectivityManager: ConnectivityManager,
            private val sb: StringBuilder,
            private val latch: CountDownLatch
        ) : NetworkCallback() {
            override fun onCapabilitiesChanged(
                network: Network, networkCapabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                connectivityManager.getLinkProperties(network)?.routes?.apply {
                    forEach { route: RouteInfo ->
                        sb.append(route.gateway?.hostAddress).append("\n")
                    }
                }
                latch.countDown()
            }
        }

        /**
         * IP地址回调接口
         */
        interface IpAddressCallback {
            /**
             * Receives the header line followed by one gateway per line, or only the header when
             * nothing arrived in time.
             */
            fun onResult(ipAddress: String)
        }
    }
}
