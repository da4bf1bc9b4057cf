/*
 * Receives success, cancel or error outcomes from a share, and supplies an Activity.
 */
package com.veldavel.sq.module.share;

import android.app.Activity;

public interface IShareListener {


    void onShareSuccess();

    void onShareCancel();

    void onShareError(String error);
    
    Activity getActivity();
}
