/*
 * Keeps one integer manager value in the DeviceManagerInfo table through the session held by
 * DeviceDatabase. saveManager replaces all rows with one, clears the caches and passes the value
 * read back by loadManager to DeviceNativeManager.
 */
package com.lornenex.app.lib.device.db;

import android.content.Context;

import com.lornenex.app.lib.device.manager.DeviceNativeManager;
import com.lornenex.app.lib.device.module.DeviceManagerInfo;
import com.lornenex.app.lib.device.utils.DeviceDatabase;

import org.greenrobot.greendao.AbstractDao;

public class DeviceManagerStore {

    public static int loadManager(Context context) {
        try {
            DaoSession2 daoSession = DeviceDatabase.DeviceDatabaseHolder.getInstance(context).getDaoSession();
            AbstractDao dao = daoSession.getDeviceManagerInfoDao();
            // limit(1) keeps unique() from failing if several rows exist; the raw AbstractDao
            // returns Object, hence the cast.
            DeviceManagerInfo info = (DeviceManagerInfo) dao.queryBuilder()
                    .limit(1)
                    .unique();

            if (info != null) {
                return info.getManager();
            } else {
                // Both a missing row and any exception give 0.
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void saveManager(Context context, int manager) {
        try {
            DaoSession2 daoSession = DeviceDatabase.DeviceDatabaseHolder.getInstance(context).getDaoSession();
            AbstractDao deviceManagerInfoDao = daoSession.getDeviceManagerInfoDao();
            // Deleting first leaves exactly one row for loadManager to find.
            deviceManagerInfoDao.deleteAll();

            DeviceManagerInfo info = new DeviceManagerInfo();
            info.setId(System.currentTimeMillis());
            info.setManager(manager);
            info.setUseNet(1);
            deviceManagerInfoDao.insertOrReplace(info);

            daoSession.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if saving failed, so the native side gets whatever is stored, or 0.
        DeviceNativeManager.setManager(loadManager(context));
    }


}
