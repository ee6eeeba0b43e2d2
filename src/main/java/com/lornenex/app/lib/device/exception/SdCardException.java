package com.lornenex.app.lib.device.exception;

/**
 * status is the SD card state reported by the device, or null when none was given.
 */
public final class SdCardException extends RuntimeException {

    private final String status;

    public SdCardException() {
        this(null);
    }

    public SdCardException(String status) {
        super(status);
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
