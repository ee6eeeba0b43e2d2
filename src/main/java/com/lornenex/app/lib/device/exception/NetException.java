package com.lornenex.app.lib.device.exception;

/**
 * Raised when the network check fails.
 */
public final class NetException extends RuntimeException {

    public NetException(String message) {
        super(message);
    }
}
