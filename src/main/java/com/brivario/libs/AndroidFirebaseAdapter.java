/*
 * Sends named events, with or without string parameters, to Firebase Analytics. Every call is
 * dropped until initialize has stored the instance, and each event logged is also written to the
 * error log.
 */
package com.brivario.libs;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AndroidFirebaseAdapter {

    private static FirebaseAnalytics sFirebaseAnalytics = null;

    public static void initialize(Context context) {
        // start of Firebase code
        sFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // end of Firebase code
    }

    @Keep
    public static void nativeCallLogEvent(String eventName) {
        if (sFirebaseAnalytics != null) {
            sFirebaseAnalytics.logEvent(eventName, null);
            Log.e("sFirebaseAnalytics", "logEvent: " + eventName);
        }
    }

    @Keep
    public static void nativeCallLogEventWithParams(String eventName, String[] keys, String[] values) {
        if (sFirebaseAnalytics != null) {

            Bundle bundle = new Bundle();
            Log.e("sFirebaseAnalytics", "logEvent p : " + eventName);
            // Keys and values pair by index, so values needs at least keys.length entries; a
            // repeated key keeps its last value.
            for (int i = 0; i < keys.length; i++) {
                Log.e("sFirebaseAnalytics", "with params key: " + keys[i] + " value: " + values[i]);
                bundle.putString(keys[i], values[i]);
            }

            sFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }
}
