package com.veldavel.sq.callback;

/**
 * 账号登录回调
 */
public interface WxLoginHttpCallback {
        void onSuccess(String count,String pwd);
        void onFail(String msg);
        void bindEmail(String url,String email);
}
