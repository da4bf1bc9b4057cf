/*
 * Signals that SDK initialization succeeded, or failed with an integer code.
 */
package com.veldavel.sq.callback;

public interface WxInitCallBack {
    void onSuccess();

    void onFail(int code);
}
