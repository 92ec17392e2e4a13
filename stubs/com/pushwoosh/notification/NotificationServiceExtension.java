// Stand-in for the push SDK's notification service extension: the SDK hands it the application
// context it holds, and a clicked push opens the app's launch activity.
package com.pushwoosh.notification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationServiceExtension {
    private static Context applicationContext = null;

    /** The push SDK's call at app start (a run or a test plays it). */
    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    protected Context getApplicationContext() {
        return applicationContext;
    }

    protected void startActivityForPushMessage(PushMessage message) {
        Context context = getApplicationContext();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Log.i("PushExtension", "open " + (launchIntent == null ? "nothing" : launchIntent.getComponent()));
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }
}
