/*
 * Signals whether an exit request succeeded or failed, with no details.
 */
package com.veldavel.sq.callback;

public interface WxExitCallback {
    void onSuccess();
    void onFail();
}
