/*
 * A spinner built from layout attributes and made indeterminate, so it shows activity but no
 * progress value.
 */
package com.veldavel.sq.module.load;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A loading spinner.
 */
public class ProgressView extends ProgressBar {

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
