package com.lordenor.lib.mvp;

import androidx.annotation.UiThread;

/**
 * errorType and loadType take MvpConfig codes, but these parameters carry no IntDef, so lint does
 * not check them.
 */
public interface MvpView {

    /**
     * show error {@link MvpConfig.ErrorType}
     */
    @UiThread
    void showError(int errorType, String errorInfo, Throwable e);

    /**
     * show loading {@link MvpConfig.LoadingType}
     */
    @UiThread
    void showLoading(int loadType, boolean registerCallback, int requestCode);

    /**
     * hide loading {@link MvpConfig.LoadingType}
     */
    @UiThread
    void hideLoading(int loadType, boolean success);
}
