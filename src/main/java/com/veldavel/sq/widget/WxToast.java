/*
 * Shows a short toast from any thread, posting the work to the main looper when needed, and reuses
 * one static Toast so that a new message replaces the current one rather than queuing behind it.
 */
package com.veldavel.sq.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * <p>吐司工具类（复用同一个Toast，避免Toast不能切换的问题）</p>
 */
public class WxToast {

    /**
     * Built with the context from the first call and kept for every later call.
     */
    private static Toast toast;

    public static void toast(final Context ctx, final String msg) {

        if (Looper.getMainLooper() == Looper.myLooper()) {
            doShowToast(ctx, msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doShowToast(ctx, msg);
                }
            });
        }

    }

    @SuppressLint("ShowToast")
    private static void doShowToast(Context ctx, String msg) {
        // Later calls only change the text, so the context they pass is ignored.
        if (toast == null) {
            toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
