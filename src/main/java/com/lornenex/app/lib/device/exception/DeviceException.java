/*
 * An unchecked exception with no message or cause, so catch sites can tell it apart only by its
 * type.
 */
package com.lornenex.app.lib.device.exception;

public final class DeviceException extends RuntimeException {

}
