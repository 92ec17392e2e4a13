// Stand-in for the Crashlytics NDK kit (native crash reports are not rebuilt here).
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {
}
