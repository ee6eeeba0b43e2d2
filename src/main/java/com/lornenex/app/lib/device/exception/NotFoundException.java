package com.lornenex.app.lib.device.exception;

/**
 * Unchecked, so callers of the native setManager need no catch.
 */
public final class NotFoundException extends RuntimeException {

    public NotFoundException(String message) {
        super(message);
    }
}
