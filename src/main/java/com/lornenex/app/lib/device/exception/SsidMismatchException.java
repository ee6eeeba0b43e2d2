package com.lornenex.app.lib.device.exception;

/**
 * Raised when the phone's current Wi-Fi is not the dashcam's.
 */
public final class SsidMismatchException extends RuntimeException {

}
