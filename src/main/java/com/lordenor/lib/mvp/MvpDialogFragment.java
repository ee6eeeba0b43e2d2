/*
 * A DialogFragment that serves as its own MvpView and forwards onCreate, onViewCreated,
 * onSaveInstanceState, onDestroyView and onDestroy to a FragmentMvpDelegateImpl, each after the
 * super call. The delegate is made on the first getMvpDelegate call with this fragment passed
 * twice plus two true flags; the presenter is held in a field set via setPresenter.
 */
package com.lordenor.lib.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lordenor.lib.mvp.delegate.FragmentMvpDelegate;
import com.lordenor.lib.mvp.delegate.FragmentMvpDelegateImpl;
import com.lordenor.lib.mvp.delegate.MvpDelegateCallback;

/**
 * The DialogFragment twin of MvpFragment.
 */
public abstract class MvpDialogFragment<V extends MvpView, P extends MvpPresenter<V>>
        extends DialogFragment implements MvpDelegateCallback<V, P>, MvpView {
    protected P presenter;
    protected FragmentMvpDelegate<V, P> mvpDelegate;

    @NonNull
    public FragmentMvpDelegate<V, P> getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new FragmentMvpDelegateImpl<>(this, this, true, true);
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated and onDestroyView bracket the dialog's view, which can be rebuilt while
        // the fragment, bracketed by onCreate and onDestroy, lives on.
        getMvpDelegate().onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        getMvpDelegate().onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getMvpDelegate().onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getMvpDelegate().onDestroy();
    }
}
