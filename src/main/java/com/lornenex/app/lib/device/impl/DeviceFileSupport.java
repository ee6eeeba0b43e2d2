/*
 * Declares an empty final class with no fields or methods.
 */
package com.lornenex.app.lib.device.impl;

public final class DeviceFileSupport {
}
