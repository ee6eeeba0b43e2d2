package com.lornenex.app.lib.device.exception;

/**
 * Raised when a list that must hold items is empty.
 */
public final class EmptyListException extends RuntimeException {

    public EmptyListException(String message) {
        super(message);
    }
}
