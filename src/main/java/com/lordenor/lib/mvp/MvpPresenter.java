/*
 * Contract for a presenter: it binds to and unbinds from an MvpView on the UI thread, and can be
 * cancelled or destroyed.
 */
package com.lordenor.lib.mvp;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

public interface MvpPresenter<V extends MvpView> {

    /**
     * 绑定View {@link MvpView}
     */
    @UiThread
    void attachView(@NonNull V view);

    /**
     * 解绑定View {@link MvpView}
     */
    @UiThread
    void detachView();


    @UiThread
    void cancel();

    @UiThread
    void destroy();

    void registerOnResume();
}
