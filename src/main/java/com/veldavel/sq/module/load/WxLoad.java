/*
 * Keeps at most one loading dialog open at a time, held in a static field. showLoading dismisses
 * any existing dialog before it builds a new one, and stopLoading dismisses the dialog and clears
 * the field. Both methods lock on the class, so a show and a stop cannot interleave on the shared
 * field.
 */
package com.veldavel.sq.module.load;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veldavel.sq.sdk.R;
import com.veldavel.sq.utils.StringUtils;

public class WxLoad {
    private static Dialog mDialog;

    public static void showLoading(Context context, boolean canceled) {
        synchronized (WxLoad.class) {
            synchronized (WxLoad.class) {
                if (null != mDialog) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                initLoadView(context, canceled);
            }
        }
    }

    /**
     * The dialog is shown before its window content is replaced, because an AlertDialog installs
     * its own content when it is first shown, which would overwrite an earlier one. Back press
     * cancels only when canceled is true; an outside touch never does.
     */
    private static void initLoadView(Context context, boolean canceled) {
        View mView = LayoutInflater.from(context).inflate(R.layout.view_loading, null);
        TextView mLoad_text = mView.findViewById(R.id.tv_load_msg);
        // The label is the sq_loading string with "..." appended.
        mLoad_text.setText(String.format("%s...", StringUtils.getString(context, R.string.sq_loading)));
        mDialog = new AlertDialog.Builder(context, R.style.BaseDialogStyle).create();
        mDialog.setCancelable(canceled);
        mDialog.setCanceledOnTouchOutside(false);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        mDialog.getWindow().setContentView(mView);
    }

    public static void stopLoading() {
        synchronized (WxLoad.class) {
            synchronized (WxLoad.class) {
                // A failing dismiss, such as one on a window already gone, is printed and
                // swallowed. In that case the assignment below is skipped and mDialog stays set.
                if (null != mDialog) {
                    try {
                        mDialog.dismiss();
                        mDialog = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
