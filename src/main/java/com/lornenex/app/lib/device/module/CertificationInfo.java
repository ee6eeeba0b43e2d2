/*
 * Plain holder pairing a device MAC with its activation state, filled through either constructor
 * and setters.
 */
package com.lornenex.app.lib.device.module;

/**
 * Activation state of one device: 0 activated, -1 refused by the server.
 */
public class CertificationInfo {
    private String mac;
    /**
     * Only 0 and -1 have a stated meaning; other values are not checked.
     */
    private int state;

    public CertificationInfo() {
    }

    public CertificationInfo(String mac, int state) {
        this.mac = mac;
        this.state = state;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
