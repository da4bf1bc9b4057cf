package com.veldavel.sq.callback;

/**
 * 谷歌支付回调
 */
public interface WxgpHttpCallback {
    void onSuccess(String orderId);

    void onFail(String msg);
}
