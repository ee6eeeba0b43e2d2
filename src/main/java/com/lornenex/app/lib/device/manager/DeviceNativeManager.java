/*
 * Forwards three static calls to native code in the "yqnovatek" library, which the static block
 * loads when the class is first initialized. The public methods only delegate, passing arguments
 * through and letting the declared exceptions propagate.
 */
package com.lornenex.app.lib.device.manager;

import android.content.Context;

import com.lornenex.app.lib.device.exception.NotFoundException;
import com.lordenor.lib.net.AbNetDelegate;

import io.reactivex.rxjava3.core.Observable;

public class DeviceNativeManager {
    static {
        // If the library cannot be loaded, class initialization throws UnsatisfiedLinkError and
        // every later use of the class fails.
        System.loadLibrary("yqnovatek");
    }

    private static native Observable<String>[] _getSupport(AbNetDelegate.Builder builder) throws IllegalStateException;

    private static native void _initManager(Context context) throws NullPointerException, IllegalStateException;

    private static native void _setManager(int manager) throws NotFoundException, IllegalStateException;

    /**
     * The array's length and contents come entirely from the native side.
     */
    public static Observable<String>[] getSupport(AbNetDelegate.Builder builder) {
        return _getSupport(builder);
    }

    public static void initManager(Context context) throws NullPointerException, IllegalStateException {
        _initManager(context);
    }

    public static void setManager(int manager) throws NotFoundException, IllegalStateException {
        _setManager(manager);
    }
}
