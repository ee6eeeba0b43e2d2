package com.lornenex.app.lib.device.module;

/**
 * The dashcam Wi-Fi seen at a given time, newest row first by time.
 */
public class DeviceWiFiInfo {
    private String ssid;
    private long time;

    public DeviceWiFiInfo() {
    }

    public DeviceWiFiInfo(String ssid, long time) {
        this.ssid = ssid;
        this.time = time;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
