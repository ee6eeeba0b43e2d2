/*
 * Holds one public string constant, TAG, fixed at compile time.
 */
package com.lornenex.app.lib.device.internal.ota;

import org.jetbrains.annotations.NotNull;

public final class RemoteVersionTag {
    @NotNull
    public static final String TAG = "RemoteVersionImpl";
}
