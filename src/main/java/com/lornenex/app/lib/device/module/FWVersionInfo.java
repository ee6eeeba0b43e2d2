/*
 * Plain mutable holder for one firmware version record, filled either all at once through the
 * twelve-argument constructor or field by field through setters after the no-argument constructor.
 * It defines no equals, hashCode or serialization, so instances compare by reference and any
 * conversion from or to other formats happens outside it.
 */
package com.lornenex.app.lib.device.module;

public class FWVersionInfo {
    private String mac;//WiFi模块的mac地址
    private String cmd;//固件信息列表选择序号
    private String chip;//芯片名称
    private String custCode;//客户编码
    private String custName;//客户名称
    private String brandCode;//品牌名字
    private String fwVersion;//固件版本字符串
    private int versionCode;//固件版本数值，用于判断固件版本高低
    private long createTime;//固件创建日期
    private String model;//APP支持的型号
    private String version;//固件版本名称
    private String web;//网页url

    /**
     * Parameter order follows field declaration order; ten of the twelve are Strings, so a swapped
     * argument compiles without error and must be caught by reading the call site.
     */
    public FWVersionInfo(String mac, String cmd, String chip, String custCode, String custName, String brandCode,
                         String fwVersion, int versionCode, long createTime, String model, String version, String web) {
        this.mac = mac;
        this.cmd = cmd;
        this.chip = chip;
        this.custCode = custCode;
        this.custName = custName;
        this.brandCode = brandCode;
        this.fwVersion = fwVersion;
        this.versionCode = versionCode;
        this.createTime = createTime;
        this.model = model;
        this.version = version;
        this.web = web;
    }


    /**
     * Leaves every String null and both versionCode and createTime 0, so a 0 versionCode can mean
     * the value was never set.
     */
    public FWVersionInfo() {
    }

    public String getBrandCode() {
        return brandCode;
    }

    public String getChip() {
        return chip;
    }

    public String getCmd() {
        return cmd;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCustCode() {
        return custCode;
    }

    public String getCustName() {
        return custName;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Compare firmware by this int: as strings "10" sorts before "9", while as ints 10 correctly
     * exceeds 9.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public String getWeb() {
        return web;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public void setChip(String chip) {
        this.chip = chip;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * Stored as a long with no unit conversion here; the caller decides the unit.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setWeb(String web) {
        this.web = web;
    }
}
