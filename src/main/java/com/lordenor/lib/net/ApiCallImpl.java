/*
 * Wraps a Retrofit call so its outcome is sorted by HTTP status into ApiCallback methods. Each
 * callback runs through the optional executor.
 */
package com.lordenor.lib.net;

import java.io.IOException;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCallImpl<T> implements ApiCall<T> {

    public final Call<T> call;
    public final Executor executor;

    public ApiCallImpl(Call<T> call, Executor executor) {
        this.call = call;
        this.executor = executor;
    }

    @Override
    public void enqueue(ApiCallback<T> callback) {
        // With a null call, enqueue returns without invoking any callback.
        if (call == null) return;
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                dispatch(() -> {
                int httpCode=response.code();
                // Order matters: 401 is tested before the 4xx range, so it reaches only
                // onUnauthorized. A 404 reaches onClientError, a 503 reaches onServerError, and a
                // 3xx reaches onFailure.
                if (httpCode >= 200 && httpCode < 300) {
                    callback.onSuccess(response);
                } else if (httpCode == 401) {
                    callback.onUnauthorized(response);
                } else if (httpCode >= 400 && httpCode < 500) {
                    callback.onClientError(response);
                } else if (httpCode >= 500 && httpCode < 600) {
                    callback.onServerError(response);
                } else {
                    callback.onFailure(new RuntimeException("Unexpected response " + response));
                }
                });
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                dispatch(() -> {
                // IOExceptions go to onNetworkError; any other Throwable goes to onFailure.
                if (t instanceof IOException){
                    callback.onNetworkError((IOException) t);
                }else {
                callback.onFailure(t);
                }
                });
            }
        });
    }

    /**
     * Without an executor, the callback runs on whichever thread Retrofit delivers on.
     */
    private void dispatch(Runnable task) {
        if (executor == null) task.run();
        else executor.execute(task);
    }
    @Override
    public void cancel() {
        if (call != null)
            call.cancel();
    }

    @Override
    public ApiCall<T> clone() {
        // Clones the wrapped call so the request can be enqueued afresh, keeping the same
        // executor.
        return new ApiCallImpl<>(call.clone(), executor);
    }
}
