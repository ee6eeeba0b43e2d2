package com.lornenex.app.lib.device.module;

/**
 * Firmware upgrade info for one device, as the upgrade server returns it and as stored by MAC.
 * An instance from the no-arg constructor has a null downloadUrl, which callers read as "no upgrade".
 */
public class DeviceVersionInfo {
    private String mac;//设备mac
    private int versionCode;//新固件版本数值
    private int oldVersionCode;//当前固件版本数值
    private String downloadUrl;//固件下载地址
    private String fileCode;//固件文件MD5
    private int isIgnore;//1 表示忽略此版本
    private int isForce;//1 表示强制升级

    public DeviceVersionInfo() {
    }

    public DeviceVersionInfo(String mac, int versionCode, int oldVersionCode, String downloadUrl, String fileCode, int isIgnore, int isForce) {
        this.mac = mac;
        this.versionCode = versionCode;
        this.oldVersionCode = oldVersionCode;
        this.downloadUrl = downloadUrl;
        this.fileCode = fileCode;
        this.isIgnore = isIgnore;
        this.isForce = isForce;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getOldVersionCode() {
        return oldVersionCode;
    }

    public void setOldVersionCode(int oldVersionCode) {
        this.oldVersionCode = oldVersionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileCode() {
        return fileCode;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    public int getIsIgnore() {
        return isIgnore;
    }

    public void setIsIgnore(int isIgnore) {
        this.isIgnore = isIgnore;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

}
