// Stand-in for the Crashlytics kit (a crash-report service is not rebuilt here): each report and
// user detail is logged under the tag "Crashlytics".
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.i(TAG, "log " + message);
    }

    public static void logException(Throwable throwable) {
        Log.i(TAG, "logException " + throwable);
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "setUserIdentifier " + identifier);
    }

    public static void setUserName(String name) {
        Log.i(TAG, "setUserName " + name);
    }
}
