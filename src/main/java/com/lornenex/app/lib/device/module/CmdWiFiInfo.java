/*
 * Maps an XML reply carrying an SSID and a passphrase. strict=false skips unknown elements, and a
 * missing element leaves its field null.
 */
package com.lornenex.app.lib.device.module;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CmdWiFiInfo {
    @Element(required = false)
    private String PASSPHRASE;
    @Element(required = false)
    private String SSID;

    public String getPASSPHRASE() {
        return PASSPHRASE;
    }

    public String getSSID() {
        return SSID;
    }

    public void setPASSPHRASE(String PASSPHRASE) {
        this.PASSPHRASE = PASSPHRASE;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }
}
