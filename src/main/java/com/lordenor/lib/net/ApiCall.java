/*
 * An asynchronous, cancellable, clonable call that reports its outcome to an ApiCallback.
 */
package com.lordenor.lib.net;

/**
 * @Desc 以ApiCall返回
 * 增加onNetworkError请求失败
 */

public interface ApiCall<T> {
    void enqueue(ApiCallback<T> callback);
    void cancel();
    ApiCall<T> clone();
}
