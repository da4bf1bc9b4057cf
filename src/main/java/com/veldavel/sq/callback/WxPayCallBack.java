/*
 * ForOrderHttpProxy passes the whole raw response to onSuccess and a message, possibly empty, to
 * onFail.
 */
package com.veldavel.sq.callback;

public interface WxPayCallBack {

        void onSuccess(String result);
        void onCancel();
        void onFail(String msg);

}
