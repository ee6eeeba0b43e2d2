package com.lornenex.app.lib.device.control;

import com.lornenex.app.lib.device.module.CommonInfo;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;

/**
 * Only saveCommonInfo, observeMessages and clearMessages return RxJava Observables. The rest
 * return plain values or nothing.
 */
public interface CommonInfoManager {
   void updateCommonInfo(@NotNull CommonInfo info);

   @NotNull
   List<CommonInfo> takeMessages(@NotNull String ssid);

   @NotNull
   Observable<CommonInfo> saveCommonInfo(@NotNull CommonInfo info);

   void deleteAll();

   @NotNull
   Observable<CommonInfo> observeMessages(@NotNull String ssid);

   @NotNull
   Observable<Unit> clearMessages();
}
