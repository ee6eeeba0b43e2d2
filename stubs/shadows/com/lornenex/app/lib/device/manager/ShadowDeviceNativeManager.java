/*
 * A stand-in for the native library yqnovatek behind DeviceNativeManager, as a Robolectric shadow.
 * The code holds one device family, Novatek: getSupport probes it through
 * NovatekManager.getSupportCmdList() (CMD_QRY and the device/Wi-Fi info before it), whose last
 * step stores manager 0 and calls setManager; setManager(0) registers NovatekManager with
 * DeviceFactory. initManager restores the stored manager.
 */
package com.lornenex.app.lib.device.manager;

import android.content.Context;

import com.lornenex.app.lib.device.db.DeviceManagerStore;
import com.lornenex.app.lib.device.exception.NotFoundException;
import com.lornenex.app.lib.novatek.control.NovatekManager;
import com.lordenor.lib.net.AbNetDelegate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import io.reactivex.rxjava3.core.Observable;

@Implements(value = DeviceNativeManager.class, isInAndroidSdk = false)
public class ShadowDeviceNativeManager {

    /** Replaces the class initializer, which loads the absent library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected static Observable<String>[] _getSupport(AbNetDelegate.Builder builder) {
        return new Observable[]{new NovatekManager(builder).getSupportCmdList()};
    }

    @Implementation
    protected static void _initManager(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        DeviceNativeManager.setManager(DeviceManagerStore.loadManager(context));
    }

    @Implementation
    protected static void _setManager(int manager) throws NotFoundException {
        if (manager != 0) {
            throw new NotFoundException("manager " + manager);
        }
        DeviceFactory.setDeviceManager(NovatekManager.class);
    }
}
