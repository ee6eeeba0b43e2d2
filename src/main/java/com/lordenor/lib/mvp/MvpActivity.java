/*
 * An Activity that serves as its own MvpView and forwards onCreate, onResume, onSaveInstanceState
 * and onDestroy to an ActivityMvpDelegateImpl, each after the super call. The delegate is built on
 * the first getMvpDelegate call with this activity passed twice and true; the presenter lives in a
 * field set through setPresenter, and each subclass supplies createPresenter.
 */
package com.lordenor.lib.mvp;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lordenor.lib.mvp.delegate.ActivityMvpDelegate;
import com.lordenor.lib.mvp.delegate.ActivityMvpDelegateImpl;
import com.lordenor.lib.mvp.delegate.MvpDelegateCallback;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 所有带 Presenter 的 Activity 都需要继承这个类
 */
public abstract class MvpActivity<V extends MvpView, P extends MvpPresenter<V>>
        extends SupportActivity implements MvpDelegateCallback<V, P>, MvpView {
    protected P presenter;
    protected ActivityMvpDelegate<V, P> mvpDelegate;

    @NonNull
    public ActivityMvpDelegate<V, P> getMvpDelegate() {
        // Created lazily, so calls before onCreate get the same delegate.
        if (mvpDelegate == null) {
            mvpDelegate = new ActivityMvpDelegateImpl<>(this, this, true);
        }
        return mvpDelegate;
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(@NonNull P presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public V getMvpView() {
        // Unchecked cast: a subclass must itself implement V, or using the returned view throws
        // ClassCastException.
        return (V) this;
    }

    @NonNull
    @Override
    public abstract P createPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMvpDelegate().onResume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        getMvpDelegate().onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getMvpDelegate().onDestroy();
    }
}
