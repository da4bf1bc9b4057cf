/*
 * A TextView that start() disables and counts down from 60, showing "60s", "59s" and so on through
 * postDelayed ticks. After the last tick it puts back the text it had before and enables itself
 * again. The enabled state doubles as the running flag.
 */
package com.veldavel.sq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "send code" button: start() disables it and counts the seconds down before a code can be
 * sent again, then restores its text.
 */
public class CountdownView extends TextView {

    private static final int SECONDS = 60;
    private CharSequence normalText;
    private int secondsLeft;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Calling start while disabled, including during a count, does nothing, so a second tap
        // cannot restart or double the timer.
        if (!isEnabled()) {
            return;
        }
        normalText = getText();
        secondsLeft = SECONDS;
        setEnabled(false);
        tick.run();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Shows the value and then decrements: labels run 60s down to 1s one second apart, and
            // the run 60 seconds after start takes the else branch.
            if (secondsLeft > 0) {
                setText(secondsLeft + "s");
                secondsLeft--;
                postDelayed(this, 1000);
            } else {
                setText(normalText);
                setEnabled(true);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending tick stops the count once the view leaves its window.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
