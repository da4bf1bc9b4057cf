/*
 * Reports the outcome of a share as success, cancellation, or an error message.
 */
package com.veldavel.sq.callback;

public interface ShareCallback {
    void onShareSuccess();
    void onShareCancel();
    void onShareError(String error);


}
