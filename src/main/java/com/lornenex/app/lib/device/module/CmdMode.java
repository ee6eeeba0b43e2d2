/*
 * Lists three modes with the string codes "0", "1" and "2" that getValue returns.
 */
package com.lornenex.app.lib.device.module;

public enum CmdMode {
    MODE_PHOTO("0"), MODE_MOVIE("1"), MODE_PLAYBACK("2");

    private String value;

    CmdMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
