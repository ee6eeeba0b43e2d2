/*
 * Ties a Fragment's presenter to its lifecycle through MvpDelegateCallback. onCreate builds or
 * recovers the presenter and stores it on the callback. Attach and detach follow each view, so a
 * Fragment whose view is torn down and rebuilt, as on the back stack, keeps one presenter across
 * several views. onDestroy drops the PresenterStore entry and destroys the presenter unless the
 * hosting Activity is changing configuration.
 */
package com.lordenor.lib.mvp.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lordenor.lib.mvp.MvpPresenter;
import com.lordenor.lib.mvp.MvpView;

import java.util.UUID;

/**
 * Creates the presenter in onCreate, attaches the view in onViewCreated and detaches it in
 * onDestroyView. With keepOnRotation the presenter outlives a configuration change: it is parked
 * under an id saved in the instance state and taken up again by the new Fragment.
 */
public class FragmentMvpDelegateImpl<V extends MvpView, P extends MvpPresenter<V>>
        implements FragmentMvpDelegate<V, P> {

    protected static final String KEY_VIEW_ID = "com.lordenor.lib.mvp.fragment.viewId";

    private final Fragment fragment;
    private final MvpDelegateCallback<V, P> delegateCallback;
    private final boolean keepPresenterOnRotation;
    /**
     * Read only in onSaveInstanceState, where either flag causes the id to be written.
     */
    private final boolean keepPresenterOnBackstack;
    private String viewId;

    public FragmentMvpDelegateImpl(Fragment fragment, MvpDelegateCallback<V, P> delegateCallback,
                                   boolean keepPresenterOnRotation, boolean keepPresenterOnBackstack) {
        this.fragment = fragment;
        this.delegateCallback = delegateCallback;
        this.keepPresenterOnRotation = keepPresenterOnRotation;
        this.keepPresenterOnBackstack = keepPresenterOnBackstack;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle saved) {
        P presenter = null;
        if (saved != null && keepPresenterOnRotation) {
            // If the Bundle lacks the id, or the store no longer holds it as after the process is
            // recreated, the presenter stays null. A new one with a fresh UUID is then built
            // below.
            viewId = saved.getString(KEY_VIEW_ID);
            if (viewId != null) {
                presenter = (P) PresenterStore.get(viewId);
            }
        }
        if (presenter == null) {
            presenter = delegateCallback.createPresenter();
            if (keepPresenterOnRotation) {
                viewId = UUID.randomUUID().toString();
                PresenterStore.put(viewId, presenter);
            }
        }
        delegateCallback.setPresenter(presenter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        delegateCallback.getPresenter().attachView(delegateCallback.getMvpView());
    }

    @Override
    public void onDestroyView() {
        delegateCallback.getPresenter().detachView();
    }

    @Override
    public void onDestroy() {
        Activity activity = fragment.getActivity();
        // getActivity can return null once the Fragment is detached; then the early return is
        // skipped and the presenter is destroyed. There is no detachView here, because
        // onDestroyView has already run for any view that was created.
        if (keepPresenterOnRotation && activity != null && activity.isChangingConfigurations()) {
            return;
        }
        if (viewId != null) {
            PresenterStore.remove(viewId);
        }
        delegateCallback.getPresenter().destroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if ((keepPresenterOnRotation || keepPresenterOnBackstack) && outState != null) {
            outState.putString(KEY_VIEW_ID, viewId);
        }
    }

    @Override
    public void onSupportVisible() {
        // Resume registration follows Fragmentation's visibility callback rather than onResume,
        // which is left empty below.
        delegateCallback.getPresenter().registerOnResume();
    }

    /**
     * The remaining lifecycle hooks need no presenter work.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onAttachActivity(Activity activity) {
    }

    @Override
    public void onAttachContext(Context context) {
    }

    @Override
    public void onDetach() {
    }
}
