package com.lornenex.app.lib.device.exception;

/**
 * Carries the status the device returned for a failed file operation.
 */
public final class FileOperationException extends RuntimeException {

    private final String status;

    public FileOperationException(String status) {
        super(status);
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
