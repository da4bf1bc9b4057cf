// Stand-in for EasyHttp (com.hjq.http): the listener of a request; every method is called on the main thread.
package com.hjq.http.listener;

import okhttp3.Call;

public interface OnHttpListener<T> {

    void onSucceed(T result);

    void onFail(Exception e);

    default void onStart(Call call) {
    }

    default void onEnd(Call call) {
    }
}
