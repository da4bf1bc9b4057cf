/*
 * Screen-size helpers: the display width in pixels, dp-to-px conversion, and the total height of a
 * ListView's rows, used to size a list to fit its content.
 */
package com.veldavel.sq.utils;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ScreenUtils {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, which is 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The height the list needs to show all its rows, dividers included.
     */
    public static int getListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED on both axes, so each freshly built row reports its
            // natural height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        // Dividers only sit between rows: three rows of 40 px with 2 px dividers give 120 + 2 * 2
        // = 124.
        return totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
    }
}
