/*
 * Base dialog that sizes its window just before showing: in landscape the width becomes 45 percent
 * of the screen width, in portrait 95 percent, and any other orientation value keeps the width the
 * theme gives.
 */
package com.veldavel.sq.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.veldavel.sq.utils.ScreenUtils;

public class BaseDialog extends Dialog {


    protected BaseDialog(@NonNull Context context) {
        super(context);
    }

    protected BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            int ori = getContext().getResources().getConfiguration().orientation;
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                // The product is cast to int, which drops the fraction; for example, a reported
                // landscape width of 2340 gives 1053, and a portrait width of 1080 gives 1026.
                params.width = (int) (ScreenUtils.getWidth(getContext()) *0.45);
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                params.width = (int) (ScreenUtils.getWidth(getContext()) *0.95);
            }
            // The attributes are written back before super.show() so the window is first shown at
            // the new width.
            getWindow().setAttributes(params);
        }
        super.show();
    }
}
