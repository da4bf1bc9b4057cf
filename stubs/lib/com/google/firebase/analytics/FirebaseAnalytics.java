// Stand-in for Firebase Analytics (com.google.firebase.analytics): logs each event with
// android.util.Log under the tag "Firebase" and does nothing else.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {

    private static final String TAG = "Firebase";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static final class Param {
        public static final String CONTENT = "content";
        public static final String METHOD = "method";
        public static final String START_DATE = "start_date";

        private Param() {
        }
    }

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Logs "logEvent NAME {key=value, ...}"; a null bundle is "{}". */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + toText(params));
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
