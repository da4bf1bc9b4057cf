package com.veldavel.sq.utils;

import android.content.Context;
import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        // null and "" both count as empty.
        return TextUtils.isEmpty(str);
    }

    /**
     * With no arguments this returns true.
     */
    public static boolean isAllNotEmpty(String... strings) {
        for (String str : strings) {
            if (isEmpty(str)) {
                return false;
            }
        }
        return true;
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Hides the middle of a name with '*', keeping a quarter of it (at least one character) at
     * each end, e.g. "player2024" gives "pl******24".
     */
    public static String hideStr(String str) {
        // Names under 3 characters are returned unchanged.
        if (isEmpty(str) || str.length() < 3) {
            return str;
        }
        // Lengths 3 to 7 keep one character at each end, e.g. "abc" gives "a*c".
        int keep = Math.max(1, str.length() / 4);
        StringBuilder builder = new StringBuilder(str.substring(0, keep));
        for (int i = keep; i < str.length() - keep; i++) {
            builder.append('*');
        }
        return builder.append(str.substring(str.length() - keep)).toString();
    }
}
