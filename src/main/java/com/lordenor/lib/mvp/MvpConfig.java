/*
 * Defines integer codes for how MvpView shows errors and loading, plus a duration in milliseconds.
 * The IntDef annotations have source retention, so they only guide lint and leave nothing at
 * runtime.
 */
package com.lordenor.lib.mvp;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface MvpConfig {
    int NONE = 0;
    int ERROR_TOAST = 0x4f;
    int ERROR_DIALOG = 0x5f;
    int ERROR_CONTENT = 0x6f;
    //loading
    int LOADING_DIALOG = 0x1f;
    int LOADING_STATE = 0x3f;
    int LOADING_REFRESH = 0x2f;
    int LOADING_GPS = 0x7f;

    long MIN_SHOW_TIME_MS = 600;

    /**
     * ErrorType also accepts the four loading codes.
     */
    @IntDef({ERROR_TOAST, ERROR_DIALOG, ERROR_CONTENT,
            LOADING_DIALOG, LOADING_STATE, LOADING_REFRESH, LOADING_GPS
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface ErrorType {
    }

    @IntDef({LOADING_DIALOG, LOADING_STATE, LOADING_REFRESH, LOADING_GPS})
    @Retention(RetentionPolicy.SOURCE)
    @interface LoadingType {
    }
}
