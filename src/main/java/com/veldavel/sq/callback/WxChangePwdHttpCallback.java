/*
 * Delivers a reset result as a login name and password, or a failure message.
 */
package com.veldavel.sq.callback;

/**
 * 重置密码回调
 */
public interface WxChangePwdHttpCallback {
        void onSuccess(String username,String pwd);
        void onFail(String msg);
}
