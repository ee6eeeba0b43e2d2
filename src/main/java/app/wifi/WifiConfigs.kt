/*
 * Maps scan results and saved WifiConfigurations onto one of four security labels and finds saved
 * networks by unquoted SSID plus label. applyCredentials fills a config's key fields for a label,
 * and connect enables the saved network that findConfiguration matches. Saved SSIDs carry quotes
 * while scan-result SSIDs don't, so comparisons strip quotes first.
 */
package app.wifi

import android.annotation.SuppressLint
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager

/**
 * Saved-network helpers for the pre-Android-10 connection path. Security types are "OPEN", "WEP",
 * "PSK" and "EAP".
 */
@Suppress("DEPRECATION")
@SuppressLint("MissingPermission")
object WifiConfigs {
    /**
     * The labels double as substrings searched in ScanResult.capabilities, e.g.
     * "[WPA2-PSK-CCMP][ESS]" contains PSK.
     */
    private const val OPEN = "OPEN"
    private const val WEP = "WEP"
    private const val PSK = "PSK"
    private const val EAP = "EAP"

    @JvmStatic
    fun quoteSsid(ssid: String): String = "\"" + ssid + "\""

    /**
     * Strips quotes only when both ends have one, so a quoted cam and a plain cam compare equal.
     */
    private fun unquote(ssid: String?): String? = ssid?.removeSurrounding("\"")

    @JvmStatic
    fun securityTypeOf(scanResult: ScanResult?): String {
        val capabilities = scanResult?.capabilities ?: return OPEN
        return when {
            // Order decides overlaps: WEP first, then PSK or SAE, so "[RSN-SAE]" maps to PSK, and
            // so does a string naming both PSK and EAP.
            capabilities.contains(WEP) -> WEP
            capabilities.contains(PSK) || capabilities.contains("SAE") -> PSK
            capabilities.contains(EAP) -> EAP
            else -> OPEN
        }
    }

    @JvmStatic
    fun securityTypeOf(config: WifiConfiguration): String = when {
        // PSK beats EAP when both bits are set; a config with neither bit and no first WEP key is
        // OPEN.
        config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK) -> PSK
        config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) ||
                config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X) -> EAP
        config.wepKeys?.firstOrNull() != null -> WEP
        else -> OPEN
    }

    /**
     * The saved network for this scan result: same SSID and security type.
     */
    @JvmStatic
    fun findConfiguration(wifiManager: WifiManager, scanResult: ScanResult): WifiConfiguration? {
        // Both SSID and label must match, so a saved open network named like a secured scan result
        // is not returned.
        val security = securityTypeOf(scanResult)
        return wifiManager.configuredNetworks?.firstOrNull {
            unquote(it.SSID) == scanResult.SSID && securityTypeOf(it) == security
        }
    }

    /**
     * The stored copy of config, looked up again by SSID and security type.
     */
    @JvmStatic
    fun getConfigFromWifiManager(wifiManager: WifiManager, config: WifiConfiguration): WifiConfiguration? {
        // config.SSID is itself quoted, so both sides are unquoted before comparing.
        val ssid = unquote(config.SSID)
        val security = securityTypeOf(config)
        return wifiManager.configuredNetworks?.firstOrNull {
            unquote(it.SSID) == ssid && securityTypeOf(it) == security
        }
    }

    @JvmStatic
    fun findConfigBySsid(wifiManager: WifiManager?, ssid: String?): WifiConfiguration? {
        if (wifiManager == null || ssid == null) return null
        // Matches on SSID alone, ignoring security, and on quotes on either side: cam and a quoted
        // cam find the same config.
        return wifiManager.configuredNetworks?.firstOrNull { unquote(it.SSID) == unquote(ssid) }
    }

    /**
     * Only sets fields on config, without adding or saving it; labels other than WEP, PSK and EAP
     * mean open.
     */
    @JvmStatic
    fun applyCredentials(config: WifiConfiguration, security: String, password: String) {
        when (security) {
            WEP -> {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
                // A hex key goes in raw and any other is quoted as text, so secret is stored as
                // "secret" in quotes.
                config.wepKeys[0] = if (isHex(password)) password else quoteSsid(password)
                config.wepTxKeyIndex = 0
            }
            PSK -> {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
                // Only 64 hex digits count as a raw key; deadbeef is quoted like any passphrase.
                config.preSharedKey = if (password.length == 64 && isHex(password)) password else quoteSsid(password)
            }
            EAP -> {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP)
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X)
                config.enterpriseConfig.password = password
            }
            else -> config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
        }
    }

    /**
     * Enables the saved network of scanResult again (after a timeout); false when none is saved.
     */
    @JvmStatic
    fun connect(wifiManager: WifiManager?, scanResult: ScanResult?): Boolean {
        if (wifiManager == null || scanResult == null) return false
        val config = findConfiguration(wifiManager, scanResult) ?: return false
        return wifiManager.enableNetwork(config.networkId, true)
    }

    private fun isHex(key: String): Boolean = key.isNotEmpty() && key.all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }
}
