package com.lornenex.app.lib.device.factory;

import android.app.Activity;

import com.lornenex.app.lib.device.module.DeviceMessageViewModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lets the host own the device service, socket, heartbeat and the current activity, driven by the
 * activity lifecycle callbacks below.
 */
public interface DeviceServiceHost {

    @NotNull
    DeviceMessageViewModel getMsgViewModel();

    void startService(boolean autoHeartBeat);

    void stopService();

    void reconnectSocket(boolean autoHeartBeat);

    void resumeHeartBeat();

    void pauseHeartBeat();

    @Nullable
    Activity getCurrentAct();

    void onActivityCreated(@NotNull Activity activity);

    void onActivityResumed(@NotNull Activity activity);

    void onActivityPaused(@NotNull Activity activity);

    void onActivityDestroyed(@NotNull Activity activity);

    // Default-argument helpers: bit 0 of the mask selects the default value
    final class DefaultImpls {
        /**
         * Pass mask 1 to get the default autoHeartBeat = true. Any non-null marker throws before the
         * host is called.
         */
        public static void reconnectSocketDefault(DeviceServiceHost deviceServiceHost, boolean autoHeartBeat, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reconnectSocket");
            } else if ((mask & 1) != 0) {
                autoHeartBeat = true;
            }
            deviceServiceHost.reconnectSocket(autoHeartBeat);
        }

        /**
         * Mask bit 0 makes autoHeartBeat default to false. Other mask bits are ignored.
         */
        public static void startServiceDefault(DeviceServiceHost deviceServiceHost, boolean autoHeartBeat, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startService");
            } else if ((mask & 1) != 0) {
                autoHeartBeat = false;
            }
            deviceServiceHost.startService(autoHeartBeat);
        }
    }
}
