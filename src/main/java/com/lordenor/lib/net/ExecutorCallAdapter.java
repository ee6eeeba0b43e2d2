/*
 * Retrofit call adapter that wraps each Call in an ApiCallImpl bound to one executor, so services
 * returning ApiCall deliver callbacks through it. responseType reports the body type given at
 * construction.
 */
package com.lordenor.lib.net;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.CallAdapter;

public class ExecutorCallAdapter<R> implements CallAdapter<R, ApiCall<R>> {

    public final Type type;
    public final Executor executor;

    public ExecutorCallAdapter(Type type, Executor executor) {
        this.type = type;
        this.executor = executor;
    }

    @Override
    public Type responseType() {
        return type;
    }

    @Override
    public ApiCall<R> adapt(Call<R> call) {
        return new ApiCallImpl<>(call, executor);
    }
}
