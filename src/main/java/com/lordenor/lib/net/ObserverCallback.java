/*
 * Base RxJava observer that ties a stream to an AbNetDelegate's disposable container and view.
 * Subscribing registers the disposable and shows loading, and completion hides loading. An error
 * hides loading and shows a message picked by exception type. The loading and error modes and the
 * request code come from the delegate's builder; subclasses supply onNext.
 */
package com.lordenor.lib.net;

import com.lordenor.lib.mvp.MvpView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class ObserverCallback<T> implements Observer<T> {
    private final AbNetDelegate mNetDelegate;

    public ObserverCallback(AbNetDelegate netDelegate) {
        this.mNetDelegate = netDelegate;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // The disposable is added even with no view attached, so clearing the container still
        // cancels the stream.
        mNetDelegate.mCompositeDisposable.add(d);
        if (mNetDelegate.mvpView == null) return;
        mNetDelegate.mvpView.showLoading(mNetDelegate.mBuilder.loadType,
                mNetDelegate.mBuilder.registerRxCallback,
                mNetDelegate.mBuilder.requestCode);

    }

    @Override
    public void onError(@NonNull Throwable e) {
        error(e);
    }

    @Override
    public void onComplete() {
        if (mNetDelegate.mvpView == null) return;
        // Passes true here, against false on the error path in showNetError.
        mNetDelegate.mvpView.hideLoading(mNetDelegate.mBuilder.loadType, true);
    }

    /**
     * The checks run in order with instanceof, so subclasses of each type match too. Unlisted
     * exceptions use their own message, which may be null.
     */
    private void error(Throwable throwable) {
        String message;
        if (throwable instanceof UnknownHostException) {
            message = "网络不可用";
        } else if (throwable instanceof SocketTimeoutException) {
            message = "请求网络超时";
        } else if (throwable instanceof ParseException || throwable instanceof JSONException) {
            message = "数据解析错误";
        } else if (throwable instanceof IllegalStateException) {
            message = "数据格式错误";
        } else if (throwable instanceof ConnectException) {
            message = "连接失败";
        } else {
            message = throwable.getMessage();
        }
        showNetError(message, throwable);
    }

    private void showNetError(String msg, Throwable throwable) {
        if (mNetDelegate.mvpView != null) {
            mNetDelegate.mvpView.hideLoading(mNetDelegate.mBuilder.loadType, false);
            mNetDelegate.mvpView.showError(mNetDelegate.mBuilder.loadErrType, msg, throwable);
        }
    }

}
