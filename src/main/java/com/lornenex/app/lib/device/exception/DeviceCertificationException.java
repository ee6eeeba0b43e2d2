package com.lornenex.app.lib.device.exception;

/**
 * Carries the HTTP-like code of a failed device or app certification; 501 means not authorised.
 */
public final class DeviceCertificationException extends RuntimeException {

    private final int code;

    public DeviceCertificationException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
