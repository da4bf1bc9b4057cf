/*
 * Returns a URL on success or a message on failure.
 */
package com.veldavel.sq.callback;

public interface WxUpCallback {
        void onSuccess(String url);
        void onFail(String msg);
}
