/*
 * Reports connectivity to native code. On each received broadcast it recomputes whether an active
 * network is connected and forwards the result, but only after AndroidCppLoadedInfo reports that
 * the native side has loaded.
 */
package com.brivario.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.Keep;

import java.util.logging.Logger;

public class AndroidInternetConnectionReceiver extends BroadcastReceiver
{

    private static final Logger logger = Logger.getLogger(AndroidInternetConnectionReceiver.class.getSimpleName());

    /**
     * Returns false for a null context, no active network, a network that is not connected, or any
     * exception while querying, which is logged.
     */
    public static boolean hasInternetConnection(Context context)
    {
        boolean isInternetConnected = false;

        if (context != null) {
            try {
                ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mgr.getActiveNetworkInfo();
                if ((mNetworkInfo != null) && (mNetworkInfo.isConnected())) {
                    isInternetConnected = true;
                }
            }
            catch (Exception e) {
                logger.severe("hasInternetConnectionInfo exception: " + e.getMessage());
            }
        }

        return isInternetConnected;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final boolean isInternetConnected = hasInternetConnection(context);

        // inicjalizacja cpp musi sie najpierw wykonac
        if (AndroidCppLoadedInfo.isCppLoaded()) {
            // Unlike runWhenCppLoaded, updates received before loading are dropped rather than
            // queued, so native code sees only states broadcast afterwards.
            nativeInternetConectionUpdated(isInternetConnected);
        }
    }

    @Keep
    private static native void nativeInternetConectionUpdated(boolean isConnected);
}
