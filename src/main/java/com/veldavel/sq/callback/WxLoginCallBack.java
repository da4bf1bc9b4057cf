/*
 * Reports a login as a token on success, a cancellation, or an integer failure code.
 */
package com.veldavel.sq.callback;

public interface WxLoginCallBack {

    void onLoginSuccess(String token);
    void onCancel();
    void onFail(int code);

}
