/*
 * Returns guest credentials as a user name and password, or a failure message.
 */
package com.veldavel.sq.callback;

/**
 * 游客登录注册
 */
public interface WxGuestHttpCallback {
        void onSuccess(String userName,String userPwd);
        void onFail(String msg);
}
