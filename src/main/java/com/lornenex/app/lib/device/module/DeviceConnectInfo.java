/*
 * Holds saved connection details for a device: ssid, bssid, mac, password, a connect-type code and
 * a creation timestamp. It is a plain mutable holder with no parsing or serialization.
 */
package com.lornenex.app.lib.device.module;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DeviceConnectInfo {
    /**
     * The connect-type codes are 0 for auto, 1 for system and 2 for Bluetooth. The no-arg
     * constructor leaves connectType at 0, which is auto.
     */
    public static final int CONNECT_TYPE_AUTO = 0;
    public static final int CONNECT_TYPE_BLUETOOTH = 2;
    public static final int CONNECT_TYPE_SYSTEM = 1;
    private String bssid;
    private int connectType;
    private long createTime;
    private String mac;
    private String password;
    private String ssid;

    /**
     * Stores every argument as given, with no null or range checks, so connectType can hold a
     * value outside the three codes.
     */
    public DeviceConnectInfo(String ssid, String bssid, String mac, String password, @ConnectType int connectType, long createTime) {
        this.connectType = 0;
        this.ssid = ssid;
        this.bssid = bssid;
        this.mac = mac;
        this.password = password;
        this.connectType = connectType;
        this.createTime = createTime;
    }

    public String getBssid() {
        return this.bssid;
    }

    public int getConnectType() {
        return this.connectType;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getMac() {
        return this.mac;
    }

    public String getPassword() {
        return this.password;
    }

    public String getSsid() {
        return this.ssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setConnectType(@ConnectType int connectType) {
        this.connectType = connectType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public DeviceConnectInfo() {
        this.connectType = 0;
    }

    /**
     * With source retention and no members, this annotation is dropped at compile time and does
     * not restrict connectType to the three constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectType {
    }
}
