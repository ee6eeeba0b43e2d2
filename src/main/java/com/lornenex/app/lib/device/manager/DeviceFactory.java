/*
 * Creates device manager instances from a class kept in shared static state. setDeviceManager
 * stores the class, and getDeviceManager builds a fresh instance on each call. resetDeviceManager
 * clears the class, so later get calls return null until another class is set.
 */
package com.lornenex.app.lib.device.manager;

import com.lordenor.lib.net.AbNetDelegate;

import java.lang.reflect.InvocationTargetException;

public class DeviceFactory {
    private static Class<? extends IDeviceManager> sDeviceManager = null;

    public static IDeviceManager getDeviceManager(AbNetDelegate.Builder builder) {
        Class<? extends IDeviceManager> deviceManager = sDeviceManager;
        if (deviceManager == null) {
            return null;
        }
        try {
            // The class needs a public constructor taking exactly an AbNetDelegate.Builder. If
            // that constructor is missing, inaccessible or throws, the catch prints the stack
            // trace and the method returns null.
            return deviceManager.getConstructor(AbNetDelegate.Builder.class).newInstance(builder);
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void resetDeviceManager() {
        sDeviceManager = null;
    }

    public static void setDeviceManager(Class<? extends IDeviceManager> manager) {
        sDeviceManager = manager;
    }
}
