/*
 * Holds process-wide statics: the Application and its application Context, kept through weak
 * references that init sets, a privacy-consent flag and a check for running services. init must
 * run before getApplication or getContext, which throw IllegalArgumentException otherwise.
 * isServiceRunning and ToastUtil depend on getContext. MSG_UPLOAD_PROGRESS is the what-code of the
 * upload progress messages.
 */
package com.lordenor.lib.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.List;

public class BaseUtils {

    public static final int MSG_UPLOAD_PROGRESS = 99;

    private static WeakReference<Application> mWeakReferenceApplication;
    private static WeakReference<Context> mWeakReferenceContext;

    private static final String ERROR_INIT = "Initialize BaseUtils with invoke init()";
    private static final String TAG = "BaseUtils";

    /**
     * Stays false until setPrivacyMode is called.
     */
    private static boolean sAgreePrivacyMode = false;

    public static Application getApplication() {
        if (mWeakReferenceApplication == null) {
            throw new IllegalArgumentException(ERROR_INIT);
        }
        // Only a weak reference is held, so this returns null once the Application object has been
        // collected.
        return mWeakReferenceApplication.get();
    }

    public static Context getContext() {
        if (mWeakReferenceContext == null) {
            throw new IllegalArgumentException(ERROR_INIT);
        }
        // Callers get the application context of the stored context rather than the stored object
        // itself.
        return mWeakReferenceContext.get().getApplicationContext();
    }


    public static void init(Application application) {
        mWeakReferenceApplication = new WeakReference<>(application);
        mWeakReferenceContext = new WeakReference<>(application.getApplicationContext());
    }

    public static void setPrivacyMode(boolean agree) {
        BaseUtils.sAgreePrivacyMode = agree;
    }

    public static boolean isAgreePrivacyMode() {
        return sAgreePrivacyMode;
    }

    /**
     * Judge if the service is running
     *
     * @param serviceName class name of the service,e.g. MyService.class.getName()
     */
    public static boolean isServiceRunning(String serviceName) {
        ActivityManager myManager = (ActivityManager) getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(200);
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            // Substring match, so any service whose class name contains serviceName counts as
            // running.
            if (runningService.get(i).service.getClassName()
                    .contains(serviceName)) {
                return true;
            }
        }
        return false;
    }

}
