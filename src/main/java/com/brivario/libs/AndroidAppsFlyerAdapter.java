/*
 * Forwards user ids and analytics events to the AppsFlyer SDK through static methods. initialize
 * must run first: it keeps the application context that every logEvent call uses, starts the SDK,
 * and sets trackingEnabled to false for a debuggable build. The SDK is started either way. While
 * trackingEnabled is false, the id query returns an empty string and every other call does nothing
 * beyond recording the user id.
 */
package com.brivario.libs;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.Keep;

import com.appsflyer.AppsFlyerLib;
import com.brivario.utils.DebugFlagChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * Static bridge to the AppsFlyer SDK. The native-callable methods do nothing until initialize has
 * enabled tracking.
 */
public class AndroidAppsFlyerAdapter {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext = null;
    private static boolean trackingEnabled = false;
    /**
     * Last id given to setUserId, stored even when tracking is off.
     */
    private static int customerUserId = 0;

    public static void initialize(Context applicationContext) {
        appContext = applicationContext;
        trackingEnabled = !DebugFlagChecker.isDebuggable(applicationContext);

        // start of AF code
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, applicationContext);//todo set your own AppsFlyer id
        AppsFlyerLib.getInstance().start(applicationContext);
        AppsFlyerLib.getInstance().setDebugLog(false);
        // end of AF code
    }

    public static void setUserId(int userId) {

        customerUserId = userId;
        if (trackingEnabled) {
            // Ids of zero or below are sent as null: 0 or -3 give null, while 42 gives "42".
            String customerUserId = null;
            if (userId > 0) {
                customerUserId = Integer.toString(userId);
            }
            AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
        }
    }

    @Keep
    public static String nativeCallAppsFlyerId(Context context) {
        String result = "";
        if (trackingEnabled) {
            result = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        }
        return result;
    }

    @Keep
    public static void nativeCallLogEvent(String eventName) {

        if (trackingEnabled) {
            Map<String, Object> eventValue = new HashMap<>();
            AppsFlyerLib.getInstance().logEvent(appContext, eventName, eventValue);
        }
    }

    @Keep
    public static void nativeCallLogEventWithParams(String eventName, String[] keys, String[] values) {
        if (trackingEnabled) {
            Map<String, Object> eventValues = new HashMap<>();
            // Keys and values pair by index, so values needs at least keys.length entries. A
            // repeated key keeps its last value, so keys {a, a} with values {1, 2} send a=2.
            for (int i = 0; i < keys.length; i++) {
                eventValues.put(keys[i], values[i]);
            }
            AppsFlyerLib.getInstance().logEvent(appContext, eventName, eventValues);
        }
    }

    @Keep
    public static void nativeCallSendRegistrationEvent(String method) {

        if (trackingEnabled) {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_registration_method", method);
            AppsFlyerLib.getInstance().logEvent(appContext, "af_complete_registration", eventValue);
        }
    }
}
