/*
 * Holds string constants for network management: a log tag and the key name for a Wi-Fi
 * connect-timeout setting.
 */
package com.lordenor.lib.utils;

/**
 *
 * 网络连接code
 *
 */
public final class NetManagerConstants {
    public static final String NET_MANAGER_TAG = "NetManagerUtils";

    public static final String WIFI_CONNECT_TIMEOUT_KEY = "wifi_connect_timeout";

}
