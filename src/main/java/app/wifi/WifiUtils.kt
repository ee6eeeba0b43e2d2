/*
 * Connects the device to a chosen Wi-Fi network and reports the outcome through a ConnectCallback.
 * connect() takes one of three paths. If Wi-Fi is off, it opens the Wi-Fi settings or turns Wi-Fi
 * on. On API 29+ with a stored SSID and password, it connects directly. Otherwise it scans and
 * matches the target SSID before connecting. API 29+ requests the network through a
 * WifiNetworkSpecifier handed to NetworkBinder, while older builds write a WifiConfiguration,
 * raise its priority, enable it and reassociate. Outcomes from both paths go through
 * ConnectResultListener, which rechecks the link after 500 ms and updates the retry counter kept
 * in the companion object.
 */
package app.wifi

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.util.Log
import androidx.annotation.RequiresApi
import app.util.SpecifierBuilders
import app.wifi.compat.SdkCompat
import app.wifi.scan.ScanCompleteListener
import app.wifi.scan.ScanResultsCallback
import app.wifi.state.ScanAction
import app.wifi.WifiConnector.Factory
import com.lordenor.lib.utils.BaseUtils
import com.lordenor.lib.wifi.wifiConnect.WifiConnectionReceiver
import com.lordenor.lib.wifi.wifiScan.WifiScanReceiver
import com.lordenor.lib.wifi.wifistate.WifiStateReceiver
import network.ConnectError
import network.ConnectListener
import network.ConnectCallback
import network.NetworkBinder
import network.WifiConnectionHelper

@SuppressLint("MissingPermission")
class WifiUtils private constructor(context: Context) : WifiConnector, WifiConnector.Factory {

    /**
     * Every register/unregister helper and trimOpenNetworks do nothing when this is null.
     */
    private var context: Context? = context
    private var wifiManager: WifiManager? = null
    private var connectivityManager: ConnectivityManager? = null
    private var stateReceiver: WifiStateReceiver? = null
    private var scanReceiver: WifiScanReceiver? = null
    private var connectionReceiver: WifiConnectionReceiver? = null
    private var connectionTracker: WifiConnectionHelper? = null
    private var mainHandler: MainHandler? = null
    /**
     * This is the access point being joined. connectTo and scan matching set it, and connect(ssid,
     * ...) clears it. Whether it is set decides the specifier branch, and connectPreAndroidQ gives
     * up without it.
     */
    private var scanResult: ScanResult? = null
    private var callback: ConnectCallback? = null
    /**
     * When ssid and password are both non-null, connect() on API 29+ skips scanning, and a
     * finished scan is matched against ssid instead of being handed to scanListener.
     */
    private var ssid: String? = null
    /**
     * Only connectWithSpecifier reads this. When set, it pins the request to that MAC and takes
     * precedence over scanResult.
     */
    private var bssid: String? = null
    private var password: String? = null
    /**
     * A scan that completes while paused sets resumePending, and onResume replays it once.
     */
    private var paused = false
    private var resumePending = false
    private var scanListener: ScanResultsCallback? = null
    /**
     * Each helper holds this instance and reads its private fields directly. All three are first
     * touched inside init, so they exist before any public call.
     */
    private val scanStarter: ScanStarter by lazy { ScanStarter(this) }
    private val scanResultsListener: ScanResultsListener by lazy { ScanResultsListener(this) }
    private val connectListener: ConnectResultListener by lazy { ConnectResultListener(this) }

    init {
        val applicationContext: Context = context.applicationContext
        // The WifiManager comes from the application context, which is not tied to any Activity's
        // lifetime.
        wifiManager = applicationContext.getSystemService("wifi") as WifiManager
        if (wifiManager == null) {
            throw RuntimeException("WifiManager is not supposed to be null")
        }
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        stateReceiver = WifiStateReceiver(scanStarter)
        scanReceiver = WifiScanReceiver(scanResultsListener)
        connectionReceiver = WifiConnectionReceiver(connectListener, wifiManager)
        // One main-looper handler is shared by the connection tracker and by both 500 ms
        // post-connect checks.
        val handler = MainHandler(Looper.getMainLooper())
        connectionTracker = WifiConnectionHelper(wifiManager, handler, connectListener)
        mainHandler = handler
    }

    override val isWifiEnabled: Boolean
        get() {
            return wifiManager?.isWifiEnabled ?: false
        }

    /**
     * Pause flags are cleared, and all three receivers are unregistered (errors from ones never
     * registered are ignored), so repeated calls start from the same state before connect() runs.
     */
    override fun start() {
        paused = false
        resumePending = false
        unregisterReceiverSafely(context, stateReceiver)
        unregisterReceiverSafely(context, scanReceiver)
        unregisterReceiverSafely(context, connectionReceiver)
        connect()
    }

    /**
     * With Wi-Fi off, stateReceiver is registered before the user is sent to settings, or before
     * Wi-Fi is switched on directly when no settings intent exists. With Wi-Fi on, known
     * credentials on API 29+ go straight to connectToWifi, and every other case starts a scan.
     */
    override fun connect() {
        val manager = wifiManager
        if (manager == null || !manager.isWifiEnabled) {
            val intent = wifiSettingsIntent
            registerReceiverSafely(context, stateReceiver, IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"))
            if (intent == null) {
                if (manager != null) {
                    manager.isWifiEnabled = true
                    return
                }
                return
            }
            val applicationContext = context?.applicationContext
            // The application context is not an Activity, so Android requires
            // FLAG_ACTIVITY_NEW_TASK for startActivity here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            applicationContext?.startActivity(intent)
        } else if (ssid != null && password != null && Build.VERSION.SDK_INT >= 29) {
            connectToWifi()
        } else {
            scanStarter.startScan()
        }
    }

    /**
     * This is null whenever SdkCompat reports the Wi-Fi settings intent as unavailable, which
     * makes connect() enable Wi-Fi programmatically instead.
     */
    private val wifiSettingsIntent: Intent?
        get() {
            return if (SdkCompat.isWifiSettingsAvailable()) {
                SdkCompat.wifiSettingsIntent()
            } else null
        }

    /**
     * When the settings intent is available, this only releases the NetworkBinder process binding
     * and registration and deletes nothing. Otherwise it removes the saved configuration whose
     * SSID matches.
     */
    override fun remove(ssid: String) {
        this.ssid = ssid
        if (SdkCompat.isWifiSettingsAvailable()) {
            val instance = NetworkBinder.getInstance()
            instance.unbindProcess()
            instance.unregister()
            return
        }
        removeCurrentWifi()
    }

    /**
     * The listener receives raw scan results only when no target SSID and password are stored.
     */
    override fun setScanListener(scanResultsListener: ScanResultsCallback): WifiConnector {
        scanListener = scanResultsListener
        return this
    }

    /**
     * This fires only if a scan finished during the pause. It always replays the scan as
     * successful, and both flags are cleared so the replay happens once.
     */
    override fun onResume() {
        if (resumePending && paused) {
            paused = false
            resumePending = false
            scanResultsListener.onScanComplete(true)
        }
    }

    override fun onPause() {
        paused = true
    }

    override fun onDestroy() {}

    /**
     * Throws NullPointerException when scanResult or password is null, while callback may be null.
     * bssid is not cleared here, so a BSSID from an earlier connect(ssid, bssid, ...) still wins
     * in connectWithSpecifier.
     */
    override fun connectTo(scanResult: ScanResult?, password: String?, callback: ConnectCallback?) {
        if (scanResult == null || password == null) {
            throw NullPointerException("params must be not null")
        }
        this.scanResult = scanResult
        ssid = scanResult.SSID
        this.password = password
        this.callback = callback
        connectToWifi()
    }

    /**
     * Calls onConnecting, drops any previous NetworkBinder callback, builds a WPA2 specifier, then
     * issues a request through NetworkBinder. Results come back asynchronously through the
     * NetworkCallback below.
     */
    @RequiresApi(api = 29)
    private fun connectWithSpecifier() {
        callback?.onConnecting()

        val instance = NetworkBinder.getInstance()
        instance.unregister()
        val builder = SpecifierBuilders.create()

        // With neither scanResult nor bssid, only SSID and passphrase are set. A stored bssid pins
        // that MAC with enhanced-open disabled. Otherwise the scan result's SSID and BSSID are
        // used. MacAddress.fromString throws IllegalArgumentException on a malformed address.
        if (scanResult == null && bssid == null) {
            builder.setSsid(ssid!!)
            builder.setWpa2Passphrase(password!!)
        } else if (bssid != null) {
            Log.d("WifiUtils", "WiFi固定地址: $bssid")
            builder.setSsid(ssid!!)
            builder.setBssid(MacAddress.fromString(bssid!!))
            builder.setIsEnhancedOpen(false)
            builder.setWpa2Passphrase(password!!)
        } else {
            builder.setSsid(scanResult!!.SSID)
            builder.setBssid(MacAddress.fromString(scanResult!!.BSSID))
            builder.setWpa2Passphrase(password!!)
        }

        // Wi-Fi only; the target network is not required to provide internet access
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .setNetworkSpecifier(builder.build())
            .build()

        // onAvailable binds the process to the new network and, after 500 ms, verifies the link
        // before reporting through connectListener. onUnavailable is reported as USER_CANCELLED,
        // and onLost only releases the binding without notifying the callback.
        val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                Log.d("WifiUtils", "通过APP自动连接成功")
                NetworkBinder.getInstance().bindProcess(network)
                connectivityManager?.networkPreference = ConnectivityManager.TYPE_WIFI
                mainHandler?.postDelayed({
                    checkConnectionResult()
                }, 500)
            }

            private fun checkConnectionResult() {
                if (WifiStateChecker.isConnected(wifiManager)) {
                    connectListener.onSuccess()
                } else {
                    connectListener.onError(ConnectError.COULD_NOT_CONNECT)
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                val instance = NetworkBinder.getInstance()
                instance.unbindProcess()
                instance.unregister()
                Log.e("WifiUtils", "断开连接")
            }

            override fun onUnavailable() {
                super.onUnavailable()
                Log.e("WifiUtils", "连接失败/或手动取消")
                connectListener.onError(ConnectError.USER_CANCELLED)
            }
        }
        // The callback is handed to NetworkBinder before the request is issued with
        // CONNECT_TIMEOUT_MS (300000 ms, five minutes).
        instance.register(networkCallback, connectivityManager)
        NetworkBinder.getInstance().request(request, CONNECT_TIMEOUT_MS)
    }

    /**
     * This only stores the target and returns this. Nothing happens until start() or connect(),
     * which connect directly on API 29+ or scan and match by SSID because scanResult is null.
     */
    override fun connect(ssid: String?, bssid: String?, password: String?, callback: ConnectCallback?): WifiConnector {
        this.ssid = ssid
        this.bssid = bssid
        this.scanResult = null
        this.password = password
        this.callback = callback
        return this
    }

    /**
     * Returns true when a connection attempt was started. It fails on an empty password, a missing
     * manager or a missing scanResult. It tries to replace any saved configuration for the scan
     * result with a fresh one, and falls back to enabling the old one if removal fails.
     */
    private fun connectPreAndroidQ(): Boolean {
        val manager = wifiManager
        if (password?.length == 0 || manager == null || scanResult == null) {
            Log.e("WifiUtils", "connectPreAndroidQ: password is empty")
            return false
        }
        val configuration = WifiConfigs.findConfiguration(manager, scanResult!!)
        // removeConfiguration returns true when nothing was saved, so a first-time network also
        // takes the fresh-configuration branch.
        return if (!removeConfiguration(configuration)) {
            Log.e("WifiUtils", "COULDN'T REMOVE PREVIOUS CONFIG, CONNECTING TO EXISTING ONE")
            enableConfiguration(configuration)
        } else {
            val securityType = WifiConfigs.securityTypeOf(scanResult)
            if ("OPEN" == securityType) {
                trimOpenNetworks()
            }
            val config = WifiConfiguration()
            config.SSID = WifiConfigs.quoteSsid(scanResult!!.SSID)
            config.BSSID = scanResult!!.BSSID
            WifiConfigs.applyCredentials(config, securityType, password!!)
            // addNetwork returns -1 on failure, which aborts before anything is saved.
            val netId = manager.addNetwork(config)
            Log.d("WifiUtils", "Network ID: $netId")
            if (netId == -1) {
                false
            } else if (!manager.saveConfiguration()) {
                false
            } else {
                // enableConfiguration is given the copy read back from the manager after saving,
                // not the local object.
                val savedConfig = WifiConfigs.getConfigFromWifiManager(manager, config)
                if (savedConfig == null) {
                    Log.e("WifiUtils", "Error getting wifi config after save. (config == null)")
                    false
                } else {
                    enableConfiguration(savedConfig)
                }
            }
        }
    }

    /**
     * Configs are sorted by ascending priority and walked from the highest priority down, counting
     * open ones. Each open config reached once the count hits numKept is removed. With the default
     * of 10 and 12 open networks, the three lowest-priority ones go and nine remain. Returns true
     * if nothing changed, otherwise the result of saveConfiguration.
     */
    private fun trimOpenNetworks(): Boolean {
        val manager = wifiManager ?: return false
        val ctx = context ?: return false
        val contentResolver = ctx.contentResolver ?: return false
        var configs: MutableList<WifiConfiguration>? = manager.configuredNetworks ?: return false
        if (configs != null && configs.size > 1) {
            configs.sortWith(ConfigPriorityComparator())
        }
        var numKept: Int
        numKept = if (SdkCompat.isKeptSettingAvailable()) {
            Settings.Secure.getInt(contentResolver, "wifi_num_open_networks_kept", 10)
        } else {
            Settings.Secure.getInt(contentResolver, "wifi_num_open_networks_kept", 10)
        }
        var change = false
        if (configs != null) {
            var i = configs.size - 1
            var openCount = 0
            while (i >= 0) {
                val config = configs[i]
                if ("OPEN" == WifiConfigs.securityTypeOf(config) && ++openCount >= numKept) {
                    change = true
                    manager.removeNetwork(config.networkId)
                }
                i--
            }
        }
        return if (!change) {
            true
        } else manager.saveConfiguration()
    }

    /**
     * A null config counts as success. After a successful removal, the configuration is saved, but
     * the save result does not affect the return value.
     */
    private fun removeConfiguration(config: WifiConfiguration?): Boolean {
        return if (config == null) {
            true
        } else if (wifiManager?.removeNetwork(config.networkId) == true) {
            wifiManager?.saveConfiguration()
            true
        } else {
            false
        }
    }

    /**
     * Looks up the saved configuration by the stored ssid. The removal result is only logged.
     */
    fun removeCurrentWifi() {
        val wifi = WifiConfigs.findConfigBySsid(wifiManager, ssid)
        Log.d("WifiUtils", "removeWifi: " + removeConfiguration(wifi))
    }

    /**
     * When SdkCompat reports pre-Q, the config is selected and the device reassociates. Otherwise
     * the config gets a priority above every saved one, is updated, enabled and saved, and is then
     * selected from the saved copy. Returns false at the first failing step.
     */
    private fun enableConfiguration(config: WifiConfiguration?): Boolean {
        val manager = wifiManager
        if (config != null && manager != null) {
            if (SdkCompat.isPreAndroidQ()) {
                return if (selectNetwork(config)) {
                    manager.reassociate()
                } else {
                    false
                }
            } else {
                // When the highest saved priority is already 99999, newPriority becomes 100000.
                // That exceeds MAX_PRIORITY, so all networks are renumbered 0..n-1 and the config
                // receives n (for example, 5 with five saved networks).
                var newPriority = maxPriority + 1
                var toEnable = config
                if (newPriority > MAX_PRIORITY) {
                    newPriority = reorderPriorities()
                    // Renumbering rewrote every saved priority, so the config is read back before
                    // the new value is applied.
                    toEnable = WifiConfigs.getConfigFromWifiManager(manager, config)
                    if (toEnable == null) {
                        return false
                    }
                }
                toEnable.priority = newPriority
                val result = manager.updateNetwork(toEnable)
                return if (result == -1) {
                    false
                } else if (!manager.enableNetwork(result, false)) {
                    false
                } else if (!manager.saveConfiguration()) {
                    false
                } else {
                    val savedConfig = WifiConfigs.getConfigFromWifiManager(manager, config)
                    if (savedConfig != null && selectNetwork(savedConfig)) {
                        manager.reassociate()
                    } else {
                        false
                    }
                }
            }
        }
        return false
    }

    /**
     * Below API 29, both connection receivers are registered and the tracker is armed only after
     * the configuration path started. A failed start reaches the callback as COULD_NOT_CONNECT
     * through connectListener.
     */
    private fun connectToWifi() {
        if (Build.VERSION.SDK_INT >= 29) {
            connectWithSpecifier()
            return
        } else {
            val connectionStarted: Boolean = connectPreAndroidQ()
            if (connectionStarted) {
                registerReceiverSafely(context, connectionReceiver?.withScanResult(scanResult), IntentFilter("android.net.wifi.supplicant.STATE_CHANGE"))
                registerReceiverSafely(context, connectionReceiver, IntentFilter("android.net.wifi.STATE_CHANGE"))
                connectionTracker?.connect(scanResult, CONNECT_TIMEOUT_MS)
            } else {
                connectListener.onError(ConnectError.COULD_NOT_CONNECT)
            }
            Log.d("WifiUtils", "connectToWifi: $connectionStarted")
        }
    }

    /**
     * When the settings intent is available, this only releases the NetworkBinder binding and
     * reports nothing. Otherwise it reports through connectListener, with a failed disconnect
     * reported as AUTHENTICATION_ERROR_OCCURRED.
     */
    override fun disconnect() {
        if (SdkCompat.isWifiSettingsAvailable()) {
            val instance = NetworkBinder.getInstance()
            instance.unbindProcess()
            instance.unregister()
            return
        }
        val isDisconnected = disconnectWifi()
        if (isDisconnected) {
            connectListener.onSuccess()
        } else {
            connectListener.onError(ConnectError.AUTHENTICATION_ERROR_OCCURRED)
        }
        Log.d("WifiUtils", "disconnect: $isDisconnected")
    }

    private fun disconnectWifi(): Boolean {
        return wifiManager?.disconnect() ?: false
    }

    /**
     * Enables the target with disableOthers set and explicitly disables every other saved network.
     * Returns true only if the target's networkId was found and enabling it succeeded.
     */
    private fun selectNetwork(config: WifiConfiguration?): Boolean {
        if (config == null) {
            return false
        }
        val wifiManager = wifiManager ?: return false
        var result = false
        val configList = wifiManager.configuredNetworks ?: return false
        for (currentConfig in configList) {
            if (currentConfig == null) {
                continue
            }
            if (currentConfig.networkId == config.networkId) {
                result = wifiManager.enableNetwork(currentConfig.networkId, true)
            } else {
                wifiManager.disableNetwork(currentConfig.networkId)
            }
        }
        return result
    }

    /**
     * Returns 0 when there is no manager or no saved network has a positive priority.
     */
    private val maxPriority: Int
        get() {
            val wifiManager = wifiManager ?: return 0
            val configList = wifiManager.configuredNetworks
            var priority = 0
            for (config in configList) {
                if (config.priority > priority) {
                    priority = config.priority
                }
            }
            return priority
        }

    /**
     * The ascending sort keeps the current ranking while priorities are compacted to 0..size-1.
     * The returned size is one above the new maximum.
     */
    private fun reorderPriorities(): Int {
        val wifiManager = wifiManager ?: return 0
        val configuredNetworks = wifiManager.configuredNetworks
        configuredNetworks.sortWith(ConfigPriorityOrderComparator())
        val size = configuredNetworks.size
        for (i in 0 until size) {
            val config = configuredNetworks[i]
            config.priority = i
            wifiManager.updateNetwork(config)
        }
        wifiManager.saveConfiguration()
        return size
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException. Swallowing
     * it lets callers unregister without tracking registration state.
     */
    private fun unregisterReceiverSafely(context: Context?, receiver: BroadcastReceiver?) {
        if (receiver == null || context == null) {
            return
        }
        try {
            context.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
        }
    }

    /**
     * Any registration exception is printed and otherwise ignored, so the caller gets no signal
     * that registration failed.
     */
    private fun registerReceiverSafely(context: Context?, receiver: BroadcastReceiver?, filter: IntentFilter?) {
        if (receiver == null || context == null) {
            return
        }
        try {
            context.registerReceiver(receiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Results are read whether or not the scan succeeded. The scan receiver is removed first, so
     * each scan is handled once. With a target, a matching SSID connects and no match reports
     * DEVICE_NOT_FOUND, while a null result list is only logged.
     */
    private class ScanResultsListener(private val wifiUtils: WifiUtils) : ScanCompleteListener {
        override fun onScanComplete(success: Boolean) {
            if (wifiUtils.paused) {
                wifiUtils.resumePending = true
                return
            }
            wifiUtils.unregisterReceiverSafely(wifiUtils.context, wifiUtils.scanReceiver)
            val wifiManager = wifiUtils.wifiManager
            val scanResults = wifiManager?.scanResults
            if (wifiUtils.ssid != null && wifiUtils.password != null) {
                if (scanResults != null) {
                    Log.d("WifiUtils", "onScanResultsReady: 开始匹配")
                    wifiUtils.scanResult = wifiUtils.matchScanResult(wifiUtils.ssid!!, scanResults)
                    if (wifiUtils.scanResult != null) {
                        Log.d("WifiUtils", "onScanResultsReady: 开始连接")
                        wifiUtils.connectToWifi()
                        return
                    }
                    Log.e("WifiUtils", "找不到设备:${wifiUtils.ssid},请确保设备Wi-Fi已开启。")
                    wifiUtils.connectListener.onError(ConnectError.DEVICE_NOT_FOUND)
                    return
                } else {
                    Log.e("WifiUtils", "onScanResultsReady: 获取WiFi队列失败")
                    return
                }
            }
            // Reached only when no target credentials are stored. The list passed on may be null.
            wifiUtils.scanListener?.onScanResults(scanResults)
        }
    }

    /**
     * Both paths end here. onSuccess stops the receivers and tracker, then confirms the link after
     * 500 ms. On the specifier path this follows the 500 ms check in onAvailable, so onConnected
     * arrives about one second after the network appears.
     */
    private class ConnectResultListener(private val wifiUtils: WifiUtils) : ConnectListener {
        override fun onSuccess() {
            wifiUtils.unregisterReceiverSafely(wifiUtils.context, wifiUtils.connectionReceiver)
            wifiUtils.connectionTracker?.cancel()
            wifiUtils.mainHandler?.postDelayed({ checkConnectionResult() }, 500)
        }

        /**
         * A confirmed link resets the shared retryCount to 0. A failed check increments it and
         * passes the new count to onConnectFailed. onConnected receives scanResult, which is null
         * after connect(ssid, ...) on API 29+.
         */
        private fun checkConnectionResult() {
            if (WifiStateChecker.isConnected(wifiUtils.wifiManager)) {
                retryCount = 0
                wifiUtils.callback?.onConnected(wifiUtils.scanResult)
            } else {
                retryCount += 1
                wifiUtils.callback?.onConnectFailed(ConnectError.COULD_NOT_CONNECT, retryCount)
            }
        }

        /**
         * Every reported error increments the counter before the callback sees it. Starting from
         * 0, the first failure reports 1.
         */
        override fun onError(errorCode: ConnectError) {
            wifiUtils.unregisterReceiverSafely(wifiUtils.context, wifiUtils.connectionReceiver)
            wifiUtils.connectionTracker?.cancel()
            retryCount += 1
            wifiUtils.callback?.onConnectFailed(errorCode, retryCount)
        }
    }

    /**
     * Returns the first exact, case-sensitive SSID match. When several access points share the
     * SSID, list order decides which BSSID is used.
     */
    private fun matchScanResult(ssid: String, scanResults: Iterable<ScanResult>): ScanResult? {
        for (result in scanResults) {
            if (result.SSID == ssid) {
                return result
            }
        }
        return null
    }

    /**
     * Removes the receiver registered by connect() for Wi-Fi state. If the scan cannot start,
     * completion is reported immediately as a failure, so previously cached scan results are still
     * processed.
     */
    private class ScanStarter(private val wifiUtils: WifiUtils) : ScanAction {
        override fun startScan() {
            wifiUtils.callback?.onConnecting()
            wifiUtils.unregisterReceiverSafely(wifiUtils.context, wifiUtils.stateReceiver)
            val isStarted = wifiUtils.wifiManager?.startScan() ?: false
            if (isStarted) {
                wifiUtils.registerReceiverSafely(wifiUtils.context, wifiUtils.scanReceiver, IntentFilter("android.net.wifi.SCAN_RESULTS"))
            } else {
                wifiUtils.scanResultsListener.onScanComplete(false)
            }
        }
    }

    /**
     * Orders configurations by ascending priority, so the highest-priority entries end up at the
     * end, where trimOpenNetworks starts its walk.
     */
    private class ConfigPriorityComparator : Comparator<WifiConfiguration> {
        override fun compare(left: WifiConfiguration, right: WifiConfiguration): Int {
            return compareValues(left.priority, right.priority)
        }
    }

    /**
     * Orders by ascending priority for reorderPriorities, so renumbering keeps the existing
     * ranking.
     */
    private class ConfigPriorityOrderComparator : Comparator<WifiConfiguration> {
        override fun compare(left: WifiConfiguration, right: WifiConfiguration): Int {
            return compareValues(left.priority, right.priority)
        }
    }

    companion object {
        private const val TAG = "WifiUtils"
        /**
         * This is the ceiling for priorities on the configuration path. Exceeding it triggers a
         * full renumbering.
         */
        const val MAX_PRIORITY = 99999
        /**
         * Five minutes. Passed to both the connection tracker and NetworkBinder's request.
         */
        const val CONNECT_TIMEOUT_MS = 300000
        /**
         * This counter is shared by every instance, including those from createNewInstance.
         */
        private var retryCount = 0

        /**
         * Returns one process-wide instance, created under a lock on first call from BaseUtils'
         * context.
         */
        fun getInstance(): Factory {
            return lazyInstance.value
        }

        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            val context = BaseUtils.getContext()
            WifiUtils(context)
        }

        /**
         * Each call builds a separate instance with its own receivers and target. It still shares
         * retryCount and the NetworkBinder singleton.
         */
        fun createNewInstance(): Factory {
            val context = BaseUtils.getContext()
            return WifiUtils(context)
        }

        /**
         * Overwrites the shared counter. After setRetryCount(0), the next failure reports 1.
         */
        fun setRetryCount(count: Int) {
            retryCount = count
        }

        fun getRetryCount(): Int = retryCount
    }
}
