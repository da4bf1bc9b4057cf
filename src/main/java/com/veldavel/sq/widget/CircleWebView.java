package com.veldavel.sq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the portal login page.
 */
public class CircleWebView extends WebView {

    public CircleWebView(Context context, AttributeSet attrs) {
        // Only the inflation constructor exists, so it is declared in layouts.
        super(context, attrs);
    }
}
