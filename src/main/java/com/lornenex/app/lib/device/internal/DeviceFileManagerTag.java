/*
 * Holds a single public compile-time string constant, TAG.
 */
package com.lornenex.app.lib.device.internal;

import org.jetbrains.annotations.NotNull;

public final class DeviceFileManagerTag {
    @NotNull
    public static final String TAG = "DeviceFileManagerImpl";
}
