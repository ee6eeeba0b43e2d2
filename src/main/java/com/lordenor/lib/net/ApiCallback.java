/*
 * Gets an ApiCall's outcome, with one method per HTTP status group plus network errors and other
 * failures.
 */
package com.lordenor.lib.net;

import java.io.IOException;

import retrofit2.Response;

public interface ApiCallback<T> {


    void onSuccess(Response<T> response);

    void onUnauthorized(Response<?> response);
    void onClientError(Response<?> response);

    void onServerError(Response<?> response);
    void onNetworkError(IOException e);
    void onFailure(Throwable t);

}
