// Stand-in for the Facebook SDK (com.facebook): remembers that it was initialised and logs it under
// the tag "Facebook".
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private static final String TAG = "Facebook";
    private static volatile boolean sInitialized;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void sdkInitialize(Context context) {
        sInitialized = true;
        Log.i(TAG, "sdkInitialize");
    }

    public static void fullyInitialize() {
        Log.i(TAG, "fullyInitialize");
    }
}
