/*
 * Base fragment for screens that own a presenter. It acts both as the MvpView and as the callback
 * its delegate uses to create and hold the presenter. Each lifecycle callback first runs the
 * SupportFragment implementation and then forwards the same event to the delegate, which is
 * created lazily on first use. Subclasses supply createPresenter and must implement V themselves,
 * since getMvpView hands back this.
 */
package com.lordenor.lib.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.yokeyword.fragmentation.SupportFragment;

import com.lordenor.lib.mvp.delegate.FragmentMvpDelegate;
import com.lordenor.lib.mvp.delegate.FragmentMvpDelegateImpl;
import com.lordenor.lib.mvp.delegate.MvpDelegateCallback;

/**
 * 所有带 Presenter 的 Fragment 都需要继承这个类
 */
public abstract class MvpFragment<V extends MvpView, P extends MvpPresenter<V>>
        extends SupportFragment implements MvpDelegateCallback<V, P>, MvpView {
    /**
     * Root view searched by findViewById. While it is null, every lookup returns null.
     */
    protected View mView;
    protected P presenter;
    protected FragmentMvpDelegate<V, P> mvpDelegate;


    /**
     * @return The corresponding View for the {@code View} class. If no such View
     * exists for this instance, {@code null} is returned.
     */
    @NonNull
    @SuppressWarnings({"unchecked"})
    public final <T extends View> T findViewById(@IdRes int id) {
        // Returns null for View.NO_ID or when no root view is set. The cast to T is unchecked, so
        // asking for the wrong type fails at the caller.
        if (null != mView && id != View.NO_ID) {
            return (T) mView.findViewById(id);
        }
        return null;
    }

    @NonNull
    public FragmentMvpDelegate<V, P> getMvpDelegate() {
        // Lazy creation means even the first lifecycle callback gets a delegate, and the same
        // instance is reused afterwards.
        if (mvpDelegate == null) {
            mvpDelegate = new FragmentMvpDelegateImpl<>(this, this, true, true);
        }
        return mvpDelegate;
    }


    @Override
    @NonNull
    public P getPresenter() {
        // Null until setPresenter has been called.
        return presenter;
    }

    @Override
    public void setPresenter(@NonNull P presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public V getMvpView() {
        // Because of erasure this unchecked cast cannot fail here, so a subclass that does not
        // implement V breaks only where the result is used.
        return (V) this;
    }

    @Override
    public abstract P createPresenter();


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Here and in every callback below, the delegate is notified only after super has run.
        getMvpDelegate().onActivityCreated(savedInstanceState);
    }

    @Deprecated
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getMvpDelegate().onAttachActivity(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getMvpDelegate().onAttachContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getMvpDelegate().onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getMvpDelegate().onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getMvpDelegate().onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        getMvpDelegate().onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        getMvpDelegate().onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getMvpDelegate().onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getMvpDelegate().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        getMvpDelegate().onStop();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        getMvpDelegate().onSupportVisible();
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMvpDelegate().onViewCreated(view, savedInstanceState);
    }



}
