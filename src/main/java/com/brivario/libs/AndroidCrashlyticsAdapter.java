/*
 * Starts the Crashlytics Java and NDK kits through Fabric, then defers the native-side setup and
 * teardown calls through AndroidCppLoadedInfo.runWhenCppLoaded. Exceptions and plain messages are
 * logged straight to Crashlytics, and the user identifier and name are set or cleared from an
 * integer id and a name.
 */
package com.brivario.libs;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.brivario.utils.AndroidCppLoadedInfo;

import io.fabric.sdk.android.Fabric;

/**
 * Bridges Crashlytics, with both the Java and NDK kits, to native code. Native init and teardown
 * are reached only through AndroidCppLoadedInfo.runWhenCppLoaded.
 */
public class AndroidCrashlyticsAdapter
{
    static void destroy()
    {
        nativeDestroyCrashlytics();
    }
    
    public static void scheduleDestroy()
    {
        // Any Throwable from scheduling is swallowed, so a failed teardown request never reaches
        // the caller.
        try
        {
            AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable()
            {
                public void run()
                {
                    AndroidCrashlyticsAdapter.destroy();
                }
            });
        }
        catch (Throwable ignore)
        {
        }
    }
    
    public static void startCrashlytics(Activity activity)
    {
        // The kits are registered before the native init runnable is handed over, so Crashlytics
        // is configured by the time that runnable is queued or run.
        Fabric.with(activity, new Crashlytics(), new CrashlyticsNdk());
        
        try
        {
            AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable()
            {
                public void run()
                {
                    AndroidCrashlyticsAdapter.nativeInitCrashlytics();
                }
            });
        }
        catch (Throwable ignore)
        {
        }
    }
    
    public static void reportException(Exception e)
    {
        Crashlytics.logException(e);
    }
    
    @Keep
    public static void nativeCallReportNonFatal(String message)
    {
        Crashlytics.log(message);
    }
    
    public static void setUserInfo(int aId, String aName)
    {
        // A non-positive id clears the identifier: 0 or -1 passes null, while 42 passes "42".
        Crashlytics.setUserIdentifier(aId > 0 ? Integer.toString(aId) : null);
        // Both a null and an empty name become null, so an empty string is never stored as the
        // user name.
        Crashlytics.setUserName(TextUtils.isEmpty(aName) ? null : aName);
    }
    
    @Keep
    private static native void nativeInitCrashlytics();
    
    @Keep
    private static native void nativeDestroyCrashlytics();
}
