/*
 * Result callback with no data on success; the proxies pass an empty message for network or parse
 * errors.
 */
package com.veldavel.sq.callback;

public interface WxHttpCallback {
        void onSuccess();
        void onFail(String msg);
}
