package com.lornenex.app.lib.device.module;

/**
 * Reply of the upgrade server: status is an HTTP-like code (200, 204, 500, 501) and data may be
 * null.
 */
public class ResultInfo<T> {
    private int status;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
