package com.lornenex.app.lib.device.exception;

/**
 * Raised when the dashcam Wi-Fi is not found or cannot be used.
 */
public final class WiFiException extends RuntimeException {

    public WiFiException(String message) {
        super(message);
    }
}
