package com.veldavel.sq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of saved accounts in the login screen's drop-down.
 */
public class UserListView extends ListView {

    public UserListView(Context context, AttributeSet attrs) {
        // Only the inflation constructor exists, so it is declared in layouts.
        super(context, attrs);
    }
}
