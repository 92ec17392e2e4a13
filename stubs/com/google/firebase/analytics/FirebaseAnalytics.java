// Stand-in for Firebase Analytics (an analytics service is not rebuilt here): each event is
// logged under the tag "FirebaseAnalytics" with its string parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance = null;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        TreeMap<String, String> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.getString(key));
            }
        }
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + values);
    }
}
