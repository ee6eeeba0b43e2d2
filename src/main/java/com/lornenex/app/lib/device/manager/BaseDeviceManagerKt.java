/*
 * Holds only one private constant, the tag string "BaseDeviceManager".
 */
package com.lornenex.app.lib.device.manager;

import org.jetbrains.annotations.NotNull;

public final class BaseDeviceManagerKt {
   @NotNull
   private static final String TAG = "BaseDeviceManager";
}
