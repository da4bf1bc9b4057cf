// Stand-in for Facebook app events (com.facebook.appevents): logs each event with android.util.Log
// under the tag "Facebook" and does nothing else.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;
import java.util.TreeMap;

public final class AppEventsLogger {

    private static final String TAG = "Facebook";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** Logs "logEvent NAME {}". */
    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    /** Logs "logEvent NAME {key=value, ...}". */
    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + toText(parameters));
    }

    /** Logs "logPurchase AMOUNT CURRENCY {key=value, ...}". */
    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.i(TAG, "logPurchase " + purchaseAmount + " " + currency + " " + toText(parameters));
    }

    @SuppressWarnings("deprecation")
    private static String toText(Bundle bundle) {
        Map<String, Object> map = new TreeMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map.toString();
    }
}
