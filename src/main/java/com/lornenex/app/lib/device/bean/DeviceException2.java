package com.lornenex.app.lib.device.bean;

import jb.m_2;

/**
 * 携带错误信息的运行时异常
 */
public final class DeviceException2 extends RuntimeException {
   @m_2
   private final String msg;

   /**
    * getMsg returns exactly the value passed here.
    */
   public DeviceException2(@m_2 String msg) {
      super(msg);
      this.msg = msg;
   }

   @m_2
   public final String getMsg() {
      return msg;
   }
}
