/*
 * Level-named wrappers around android.util.Log that emit only while WxSdkData.LogDebug is true.
 * That static flag starts false, so logging stays silent until it is set.
 */
package com.veldavel.sq.utils;

import android.util.Log;

public class LogUtils {

    public static void i(String tag, String msg) {
        if (WxSdkData.LogDebug)
            Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (WxSdkData.LogDebug)
            Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (WxSdkData.LogDebug)
            Log.w(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (WxSdkData.LogDebug)
            Log.d(tag, msg);
    }
}
