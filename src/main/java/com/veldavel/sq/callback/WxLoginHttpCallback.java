/*
 * Both success and the email-binding case carry the username and sid; failure carries a message.
 */
package com.veldavel.sq.callback;

/**
 * 账号登录回调
 */
public interface WxLoginHttpCallback {
        void onSuccess(String username,String sid);
        void onFail(String msg);
        void bindEmail(String username,String sid);
}
