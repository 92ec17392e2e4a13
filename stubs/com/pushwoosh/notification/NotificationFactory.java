// Stand-in for the push SDK's notification factory base: the SDK hands it the application context
// it holds, and these helpers shape the notification the subclass builds.
package com.pushwoosh.notification;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.text.Html;

public abstract class NotificationFactory {
    private static Context applicationContext = null;

    /** The push SDK's call at app start (a run or a test plays it). */
    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public abstract Notification onGenerateNotification(PushMessage pushData);

    public final Context getApplicationContext() {
        return applicationContext;
    }

    public CharSequence getContentFromHtml(String html) {
        return html == null ? null : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public void addVibration(Notification notification, boolean vibration) {
        if (vibration) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
    }

    /** "default" is the device's sound; another name is a raw resource of the app. */
    public void addSound(Notification notification, String sound) {
        if ("default".equals(sound)) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        } else if (sound != null && !sound.isEmpty()) {
            notification.sound = Uri.parse("android.resource://" + applicationContext.getPackageName() + "/raw/" + sound);
        }
    }

    public void addCancel(Notification notification) {
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
    }
}
