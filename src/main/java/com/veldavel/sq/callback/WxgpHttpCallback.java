/*
 * Delivers a data string on success or a message on failure.
 */
package com.veldavel.sq.callback;

/**
 * 谷歌支付回调
 */
public interface WxgpHttpCallback {
    void onSuccess(String data);

    void onFail(String msg);
}
