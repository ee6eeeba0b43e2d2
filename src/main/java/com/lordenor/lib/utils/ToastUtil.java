/*
 * Shows short toasts through one shared static Toast, cancelling the one still showing so that the
 * new message replaces it instead of waiting behind it. showToast and showToastText use
 * BaseUtils.getContext, so BaseUtils.init must have run; showToastWithContext takes the context
 * from the caller.
 */
package com.lordenor.lib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast模式
 */

public class ToastUtil {

    /**
     * Holds the last toast shown, so the next call can cancel it; it is null before the first
     * call.
     */
    public static Toast toast;

    /**
     * 显示Toast提示
     */
    public static void showToast(int resId) {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(BaseUtils.getContext(), resId,Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * 显示Toast提示
     *
     * @param context {@link Context }
     */
    public static void showToastWithContext(Context context,int resId) {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(context, resId,Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * 显示Toast提示
     */
    public static void showToastText(String content) {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(BaseUtils.getContext(), content, Toast.LENGTH_SHORT);
        toast.show();

    }
}
