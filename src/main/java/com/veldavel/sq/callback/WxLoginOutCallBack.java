/*
 * Reports a logout as a success message, a cancellation, or an integer failure code.
 */
package com.veldavel.sq.callback;

public interface WxLoginOutCallBack {

    void onSuccess(String msg);
    void onCancel();
    void onFail(int code);

}
