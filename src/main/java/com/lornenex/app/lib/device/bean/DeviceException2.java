/*
 * Unchecked exception that passes its message, possibly null, to RuntimeException and also keeps
 * it for getMsg.
 */
package com.lornenex.app.lib.device.bean;

import org.jetbrains.annotations.Nullable;

/**
 * 携带错误信息的运行时异常
 */
public final class DeviceException2 extends RuntimeException {
   @Nullable
   private final String msg;

   public DeviceException2(@Nullable String msg) {
      super(msg);
      this.msg = msg;
   }

   @Nullable
   public final String getMsg() {
      return msg;
   }
}
