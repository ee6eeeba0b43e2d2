/*
 * Ties one Activity's presenter to its lifecycle through MvpDelegateCallback: onCreate builds or
 * recovers the presenter and attaches the view, onResume forwards to registerOnResume, and
 * onDestroy detaches it and, unless the Activity is only being recreated, destroys it. onCreate
 * has to run first, because the other calls read the presenter back from the callback. With
 * keepPresenterOnRotation, PresenterStore holds the presenter under a random UUID, and
 * onSaveInstanceState writes that UUID into the Bundle.
 */
package com.lordenor.lib.mvp.delegate;

import android.app.Activity;
import android.os.Bundle;

import com.lordenor.lib.mvp.MvpPresenter;
import com.lordenor.lib.mvp.MvpView;

import java.util.UUID;

/**
 * Creates the presenter and attaches the view in onCreate, detaches it in onDestroy. With
 * keepOnRotation the presenter outlives a configuration change like FragmentMvpDelegateImpl's.
 */
public class ActivityMvpDelegateImpl<V extends MvpView, P extends MvpPresenter<V>>
        implements ActivityMvpDelegate<V, P> {

    protected static final String KEY_VIEW_ID = "com.lordenor.lib.mvp.activity.viewId";

    private final Activity activity;
    private final MvpDelegateCallback<V, P> delegateCallback;
    private final boolean keepPresenterOnRotation;
    private String viewId;

    public ActivityMvpDelegateImpl(Activity activity, MvpDelegateCallback<V, P> delegateCallback,
                                   boolean keepPresenterOnRotation) {
        this.activity = activity;
        this.delegateCallback = delegateCallback;
        this.keepPresenterOnRotation = keepPresenterOnRotation;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle bundle) {
        P presenter = null;
        if (bundle != null && keepPresenterOnRotation) {
            viewId = bundle.getString(KEY_VIEW_ID);
            if (viewId != null) {
                presenter = (P) PresenterStore.get(viewId);
            }
        }
        // The presenter is still null here if the Bundle had no id, or if the in-memory store no
        // longer holds it, as happens after the process is recreated. In either case a fresh
        // presenter and a new id are made.
        if (presenter == null) {
            presenter = delegateCallback.createPresenter();
            if (keepPresenterOnRotation) {
                viewId = UUID.randomUUID().toString();
                PresenterStore.put(viewId, presenter);
            }
        }
        delegateCallback.setPresenter(presenter);
        presenter.attachView(delegateCallback.getMvpView());
    }

    @Override
    public void onDestroy() {
        P presenter = delegateCallback.getPresenter();
        presenter.detachView();
        // The view is detached before this check so the old Activity is not held. Rotation trace:
        // onSaveInstanceState saves id X, this returns with the presenter still stored under X,
        // and the next onCreate reads X and takes the same presenter up again.
        if (keepPresenterOnRotation && activity.isChangingConfigurations()) {
            return;
        }
        if (viewId != null) {
            PresenterStore.remove(viewId);
        }
        presenter.destroy();
    }

    @Override
    public void onResume() {
        delegateCallback.getPresenter().registerOnResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (keepPresenterOnRotation && outState != null) {
            outState.putString(KEY_VIEW_ID, viewId);
        }
    }
}
