/*
 * An EditText built from layout attributes that masks its input with the platform's password
 * transformation, so typed characters show as dots.
 */
package com.veldavel.sq.widget;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that hides what is typed.
 */
public class PasswordEditText extends EditText {

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
