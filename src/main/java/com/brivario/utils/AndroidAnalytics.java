/*
 * Forwards a registration flag to native code. sendAnalyticsEvent defers the call through
 * AndroidCppLoadedInfo, so events sent before the native side has loaded are queued rather than
 * lost.
 */
package com.brivario.utils;

import android.app.Activity;

import androidx.annotation.Keep;

public class AndroidAnalytics {

    private Activity activity;

    public AndroidAnalytics(Activity activity) {
        this.activity = activity;
    }

    static void forwardAnalyticsEvent(boolean isRegistered) {
        nativeTellQtSendEventAnalytics(isRegistered);
    }

    public void sendAnalyticsEvent(final boolean isRegistered) {
        AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
            @Override
            public void run() {
                forwardAnalyticsEvent(isRegistered);
            }
        });
    }

    @Keep
    private static native void nativeTellQtSendEventAnalytics(boolean isRegistered);
}
