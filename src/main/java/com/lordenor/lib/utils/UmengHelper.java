/*
 * Calls the UMConfigure, MobclickAgent and UMCrash SDK classes only through reflection, so this
 * code compiles and runs whether or not those classes are present. isUmengAvailable loads and
 * caches UMConfigure, and each SDK call checks it first, doing nothing when the class is absent.
 * Checked reflection failures are printed or ignored, never rethrown. buildLocationLog and
 * getStackTraceString build diagnostic strings, and printLocation sends the first to the custom
 * crash log.
 */
package com.lordenor.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UmengHelper {

    /**
     * Cached UMConfigure class; it stays null while the class is missing, so each check tries
     * Class.forName again.
     */
    public static Class<?> umConfigureClass;
    public static final String CLASS_NAME = "com.lordenor.lib.utils.a";

    public static boolean isUmengAvailable() {
        try {
            if (umConfigureClass == null) {
                umConfigureClass = Class.forName("com.umeng.commonsdk.UMConfigure");
            }
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void setLogEnabled(boolean enabled) {
        if (isUmengAvailable()) {
            try {
                Method method = umConfigureClass.getMethod("setLogEnabled", boolean.class);
                // A null receiver is used because the target is static; the boolean is boxed for
                // invoke.
                method.invoke(null, enabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void preInitUmeng(Context context, String appKey, String channel) {
        if (isUmengAvailable()) {
            try {
                // getMethod needs the parameter types to match the SDK signature exactly; a
                // mismatch ends up in the catch as NoSuchMethodException.
                Method method = umConfigureClass.getMethod("preInit", Context.class, String.class, String.class);
                method.invoke(null, context, appKey, channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void initUmeng(Context context, String appKey, String channel, int deviceType, String secret) {
        if (isUmengAvailable()) {
            try {
                Method method = umConfigureClass.getMethod("init", Context.class, String.class, String.class, int.class, String.class);
                // deviceType is boxed for invoke and unboxed again to match int.class.
                method.invoke(null, context, appKey, channel, deviceType, secret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void reportPolicyGrant(Context context, boolean result) {
        if (isUmengAvailable()) {
            try {
                Method method = umConfigureClass.getMethod("submitPolicyGrantResult", Context.class, boolean.class);
                method.invoke(null, context, result);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static void enablePageCollection() {
        try {
            if (isUmengAvailable()) {
                Class<?> aClass = Class.forName("com.umeng.analytics.MobclickAgent");
                // getDeclaredMethod finds the method only if MobclickAgent declares it itself;
                // inherited methods are not found.
                Method setPageCollectionModeMethod = aClass.getDeclaredMethod("setPageCollectionMode", Class.forName("com.umeng.analytics.MobclickAgent$PageMode"));
                Class<?> enumClass = Class.forName("com.umeng.analytics.MobclickAgent$PageMode");
                // Passes the first PageMode constant in declaration order; which mode that is
                // depends on the SDK's enum.
                setPageCollectionModeMethod.invoke(null, enumClass.getEnumConstants()[0]);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在所有统计中退出进程
     */
    public static void killUmengProcess(Context context) {
        if (isUmengAvailable()) {
            try {
                Class<?> aClass = Class.forName("com.umeng.analytics.MobclickAgent");
                Method killProcessMethod = aClass.getMethod("onKillProcess", Context.class);
                killProcessMethod.invoke(null, context);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            }
        }
    }

    public static void printLocation(String location, String... details) {
        String log = buildLocationLog(location, details);
        logCustomCrash(log, "printLocation");
    }

    public static void logCustomCrash(String log, String type) {
        // Nothing is sent when either string is null or empty.
        if (isUmengAvailable() && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(log)) {
            try {  //打印信息到自定义
                Class<?> aClass = Class.forName("com.umeng.umcrash.UMCrash");
                Method method = aClass.getMethod("generateCustomLog", String.class, String.class);
                method.invoke(null, log, type);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static String buildLocationLog(String location, String... details) {
        StringBuilder sb = new StringBuilder();
        // The trace is taken inside this method, so it also holds frames from this class, such as
        // buildLocationLog and printLocation. These are in com.lordenor and pass the filter below.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // Example: location "upload" with detail "timeout" gives "location[upload] 错误详情：timeout "
        // followed by className, methodName and lineNumber for each kept frame, with no separator
        // after lineNumber.
        sb.append("location" + "[" + location + "] ");
        // hasDetails only records whether details were given; the header and the trailing space
        // are added only then.
        int hasDetails = details.length > 0 ? 1 : 0;
        if (hasDetails != 0) {
            sb.append("错误详情：");
        }
        for (String detail : details) {
            sb.append(detail);
        }
        if (hasDetails != 0) {
            sb.append(" ");
        }
        for (StackTraceElement item : elements) {
            String className = item.getClassName();
            // Keeps only frames from com.lornenex or com.lordenor classes that have a source file name,
            // and skips any class whose name contains AppCrash.
            if ((className.contains("com.lornenex") || className.contains("com.lordenor"))
                    && item.getFileName() != null && !className.contains("AppCrash")) {
                sb.append("className" + "[" + className + "] ");
                sb.append("methodName" + "[" + item.getMethodName() + "] ");
                sb.append("lineNumber" + "[" + item.getLineNumber() + "]");
            }
        }
        return sb.toString();
    }

    /**
     * 返回异常堆栈信息字符串
     */
    public static String getStackTraceString(Throwable tr) {
        // Prints the throwable's trace into an in-memory writer and returns the text; any failure
        // while printing gives an empty string. Closing a StringWriter has no effect, so the
        // returned text is not changed by the finally block.
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            tr.printStackTrace(pw);
            pw.flush();
            sw.flush();
            return sw.toString();
        } catch (Throwable e) {
        } finally {
            try {
                if (sw != null) {
                    sw.close();
                }
            } catch (Throwable e2) {
            }
            if (pw != null) {
                pw.close();
            }
        }
        return "";
    }

}
