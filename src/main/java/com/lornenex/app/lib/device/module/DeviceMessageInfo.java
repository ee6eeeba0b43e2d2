/*
 * Holds one message tied to a device name: its cmd, status, values and string text, plus an id. It
 * is a plain mutable holder with no parsing, serialization or equality rules of its own.
 */
package com.lornenex.app.lib.device.module;

public class DeviceMessageInfo {
    private String cmd;
    private String deviceName;
    private Long id;
    private String status;
    private String string;
    private String values;

    /**
     * Stores each argument as given. id is a boxed Long, so null is allowed and differs from 0.
     */
    public DeviceMessageInfo(Long id, String deviceName, String cmd, String status, String values, String string) {
        this.id = id;
        this.deviceName = deviceName;
        this.cmd = cmd;
        this.status = status;
        this.values = values;
        this.string = string;
    }

    public String getCmd() {
        return this.cmd;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public Long getId() {
        return this.id;
    }

    public String getStatus() {
        return this.status;
    }

    public String getString() {
        return this.string;
    }

    public String getValues() {
        return this.values;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setString(String string) {
        this.string = string;
    }

    public void setValues(String values) {
        this.values = values;
    }

    /**
     * Leaves all six fields null, including id.
     */
    public DeviceMessageInfo() {
    }
}
