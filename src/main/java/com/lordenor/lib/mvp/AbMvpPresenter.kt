package com.lordenor.lib.mvp

import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.lang.ref.WeakReference

/**
 * Holds the view weakly and collects the presenter's subscriptions: detaching or cancelling clears
 * them, destroying disposes the container for good.
 */
abstract class AbMvpPresenter<V : MvpView> : MvpPresenter<V> {

    private var viewRef: WeakReference<V>? = null

    val mCompositeDisposable = CompositeDisposable()

    override fun attachView(view: V) {
        viewRef = WeakReference(view)
    }

    override fun detachView() {
        viewRef?.clear()
        viewRef = null
        mCompositeDisposable.clear()
    }

    override fun cancel() {
        mCompositeDisposable.clear()
    }

    override fun destroy() {
        mCompositeDisposable.dispose()
    }

    override fun registerOnResume() {
    }

    /**
     * Runs action with the view only while one is attached.
     */
    fun ifViewAttached(action: (V) -> Unit) {
        viewRef?.get()?.let(action)
    }
}
