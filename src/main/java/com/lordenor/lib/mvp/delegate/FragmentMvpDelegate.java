/*
 * Fragment lifecycle hooks forwarded to a delegate, typed by view and presenter.
 * FragmentMvpDelegateImpl does work in onCreate, onViewCreated, onDestroyView, onDestroy,
 * onSaveInstanceState and onSupportVisible, and leaves the other hooks empty.
 */
package com.lordenor.lib.mvp.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lordenor.lib.mvp.MvpPresenter;
import com.lordenor.lib.mvp.MvpView;

/**
 * The Fragment lifecycle calls a presenter-holding Fragment forwards, plus Fragmentation's
 * onSupportVisible.
 */
public interface FragmentMvpDelegate<V extends MvpView, P extends MvpPresenter<V>> {

    void onCreate(Bundle saved);

    void onDestroy();

    void onViewCreated(View view, Bundle savedInstanceState);

    void onDestroyView();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void onActivityCreated(Bundle savedInstanceState);

    void onAttachActivity(Activity activity);

    void onAttachContext(Context context);

    void onDetach();

    void onSaveInstanceState(Bundle outState);

    void onSupportVisible();
}
