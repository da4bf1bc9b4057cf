/*
 * Generic HTTP listener: onSucceed and onFail must be implemented, while onStart and onEnd do
 * nothing unless overridden.
 */
package com.veldavel.sq.callback;

import okhttp3.Call;

public interface OnMyHttpListener<T> {

    /**
     * 请求成功回调
     */
    void onSucceed(T result);

    /**
     * 请求失败回调
     */
    void onFail(Exception e);

    /**
     * 请求开始回调
     */
    default void onStart(Call call) {}

    /**
     * 请求结束回调
     */
    default void onEnd(Call call) {}
}
