/*
 * Holds the broadcast action string for OTA version info and the extra key for its force-upgrade
 * flag.
 */
package com.lornenex.app.lib.device.broadcast;

import org.jetbrains.annotations.NotNull;

public final class OtaBroadcastConstants {

   /**
    * OTA版本信息广播Action
    */
   @NotNull
   public final static String ACTION_OTA_VERSION_INFO = "com.lornenex.pro.dvr.app.ota.version.info";

   /**
    * 版本信息广播中“是否强制升级”的Key
    */
   @NotNull
   public final static String EXTRA_IS_FORCE = "is_force";

}
