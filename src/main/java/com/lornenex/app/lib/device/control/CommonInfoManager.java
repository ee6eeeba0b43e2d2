package com.lornenex.app.lib.device.control;

import com.lornenex.app.lib.device.module.CommonInfo;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import jb.l_2;

import p5.q2_2;

/**
 * Only saveCommonInfo and the observe methods return RxJava Observables. The rest return plain
 * values or nothing.
 */
public interface CommonInfoManager {
   void updateCommonInfo(@l_2 CommonInfo info);

   @l_2
   List<CommonInfo> getByFolderPath(@l_2 String folderPath);

   @l_2
   Observable<CommonInfo> saveCommonInfo(@l_2 CommonInfo info);

   void deleteAll();

   @l_2
   Observable<CommonInfo> observeByPath(@l_2 String path);

   @l_2
   Observable<q2_2> observeDeviceState();
}
