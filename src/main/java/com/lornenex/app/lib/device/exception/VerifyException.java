package com.lornenex.app.lib.device.exception;

/**
 * Raised when the app key or another verification input is missing or wrong.
 */
public final class VerifyException extends RuntimeException {

    public VerifyException(String message) {
        super(message);
    }
}
