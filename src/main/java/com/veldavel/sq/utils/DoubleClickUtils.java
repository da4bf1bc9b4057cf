package com.veldavel.sq.utils;

import android.os.SystemClock;

public class DoubleClickUtils {

    private static final long INTERVAL = 500;
    /**
     * Shared by every caller: one let-through call blocks all guarded calls for 500 ms.
     */
    private static long lastClickTime;

    /**
     * True when called again within INTERVAL ms of the last call that was let through.
     */
    public static boolean isOnDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
