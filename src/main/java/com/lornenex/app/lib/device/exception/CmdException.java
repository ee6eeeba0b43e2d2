package com.lornenex.app.lib.device.exception;

/**
 * Raised when a command name is unknown or the device does not support it.
 */
public final class CmdException extends RuntimeException {

    public CmdException(String message) {
        super(message);
    }
}
