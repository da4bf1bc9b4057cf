package com.veldavel.sq.base;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A dialog without a title that fills the screen.
 */
public class BaseFullScreenDialog extends Dialog {

    protected BaseFullScreenDialog(@NonNull Context context) {
        // The platform theme drops the title bar and hides the status bar.
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
    }
}
