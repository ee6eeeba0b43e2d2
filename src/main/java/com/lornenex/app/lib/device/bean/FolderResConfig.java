/*
 * Immutable value holder for three int values that its comments describe as resource IDs, for
 * normal video, locked file and photo items. equals, hashCode and toString use all three fields,
 * and the component methods and copy give value-style access. copyDefault builds a new instance in
 * which the set bits of mask keep the source object's fields. Builder collects the three values,
 * starting from -1, and then builds an instance.
 */
package com.lornenex.app.lib.device.bean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 文件夹中各类文件条目的资源配置
 * 存储不同文件类型对应的资源ID
 */
public final class FolderResConfig {

   // 常规视频资源ID
   public final int itemNormalVideoRes;
   // 加锁文件资源ID
   public final int itemLockFileRes;
   // 照片资源ID
   public final int itemPhotoRes;

   public FolderResConfig(int itemNormalVideoRes, int itemLockFileRes, int itemPhotoRes) {
      this.itemNormalVideoRes = itemNormalVideoRes;
      this.itemLockFileRes = itemLockFileRes;
      this.itemPhotoRes = itemPhotoRes;
   }

   public final int getItemNormalVideoRes() {
      return itemNormalVideoRes;
   }

   public final int getItemLockFileRes() {
      return itemLockFileRes;
   }

   public final int getItemPhotoRes() {
      return itemPhotoRes;
   }

   @NotNull
   public final FolderResConfig copy(int itemNormalVideoRes, int itemLockFileRes, int itemPhotoRes) {
      return new FolderResConfig(itemNormalVideoRes, itemLockFileRes, itemPhotoRes);
   }

   /**
    * 按 mask 的位选择沿用原对象的值后复制
    */
   public static FolderResConfig copyDefault(FolderResConfig config, int itemNormalVideoRes, int itemLockFileRes, int itemPhotoRes, int mask, Object marker) {
      // Bit 1 keeps the source's normal video value, bit 2 its locked file value and bit 4 its
      // photo value; cleared bits use the arguments. Example: config (10,20,30), arguments (1,2,3)
      // and mask 5 give (10,2,30).
      if ((mask & 1) != 0) {
         itemNormalVideoRes = config.itemNormalVideoRes;
      }

      if ((mask & 2) != 0) {
         itemLockFileRes = config.itemLockFileRes;
      }

      if ((mask & 4) != 0) {
         itemPhotoRes = config.itemPhotoRes;
      }

      return config.copy(itemNormalVideoRes, itemLockFileRes, itemPhotoRes);
   }

   public final int component1() {
      return this.itemNormalVideoRes;
   }

   public final int component2() {
      return this.itemLockFileRes;
   }

   public final int component3() {
      return this.itemPhotoRes;
   }

   @Override
   public boolean equals(@Nullable Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof FolderResConfig)) {
         return false;
      }

      FolderResConfig that = (FolderResConfig) o;
      if (this.itemNormalVideoRes != that.itemNormalVideoRes) {
         return false;
      }
      if (this.itemLockFileRes != that.itemLockFileRes) {
         return false;
      }
      return this.itemPhotoRes == that.itemPhotoRes;
   }

   @Override
   public int hashCode() {
      // Combines the same three fields that equals compares, with multiplier 31, so equal objects
      // always get equal hash codes.
      int result = Integer.hashCode(itemNormalVideoRes);
      result = 31 * result + Integer.hashCode(itemLockFileRes);
      result = 31 * result + Integer.hashCode(itemPhotoRes);
      return result;
   }

   @NotNull
   @Override
   public String toString() {
      return "FolderResConfig(itemNormalVideoRes=" + this.itemNormalVideoRes + ", itemLockFileRes=" + this.itemLockFileRes + ", itemPhotoRes=" + this.itemPhotoRes + ")";
   }

   public static final class Builder {

      /**
       * Each field stays -1 unless set is called, so build() with no set call yields (-1,-1,-1).
       */
      public int itemNormalVideoRes = -1;
      public int itemLockFileRes = -1;
      public int itemPhotoRes = -1;

      public Builder() {
      }

      @NotNull
      public final Builder set(int itemNormalVideoRes, int itemLockFileRes, int itemPhotoRes) {
         this.itemNormalVideoRes = itemNormalVideoRes;
         this.itemLockFileRes = itemLockFileRes;
         this.itemPhotoRes = itemPhotoRes;
         return this;
      }

      @NotNull
      public final FolderResConfig build() {
         return new FolderResConfig(itemNormalVideoRes, itemLockFileRes, itemPhotoRes);
      }
   }
}
