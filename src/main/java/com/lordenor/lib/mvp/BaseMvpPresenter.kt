/*
 * Base presenter that lazily builds a network delegate builder from the given base URL, with toast
 * errors, dialog loading and the presenter's disposables, and tags requests with the runtime class
 * name of the concrete presenter.
 */
package com.lordenor.lib.mvp

import android.content.Context
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.net.RetrofitClient

abstract class BaseMvpPresenter<V : MvpView>(val mContext: Context, private val baseUrl: String) : AbMvpPresenter<V>() {
    private val mCtxTag: String by lazy { this@BaseMvpPresenter.javaClass.name }

    val mBuilder: AbNetDelegate.Builder by lazy {
        AbNetDelegate.Builder(baseUrl, mContext)
            .setLoadErrType(MvpConfig.ERROR_TOAST)
            .setLoadType(MvpConfig.LOADING_DIALOG)
            .setCompositeDisposable(mCompositeDisposable)
    }

    override fun attachView(view: V) {
        super.attachView(view)
        mBuilder.setCtxTag(mCtxTag)
    }

    override fun registerOnResume() {
        // Each resume overwrites the shared client's current class name, so it always holds the
        // most recently resumed presenter.
        RetrofitClient.currentClassName = mCtxTag
    }

}
