/*
 * Schedules and cancels local notifications as one-shot alarms for native code. Scheduling parses
 * a JSON description into AndroidLocalNotificationData. It then sets an alarm whose broadcast
 * Intent targets AndroidLocalNotificationReceiver, with an action taken from the type and a data
 * URI holding the subtype. Cancelling rebuilds that Intent for each known subtype of a type, since
 * an alarm is matched by component, action and data but not by extras. It then removes every
 * notification already shown.
 */
package com.brivario.localnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

public class AndroidLocalNotificationAdapter {

    /**
     * These lists must hold every subtype that is scheduled for their type; an alarm with an
     * unlisted subtype is not cancelled.
     */
    private static final String[] jackpotArenaIds = new String[] {"3min", "8h", "16h", "new_ticket"};
    private static final String[] dailyBonusIds = new String[] {"1day", "3day", "7day", "3minute"};
    private static final String[] questIds = new String[] {"quest_claim", "quest_new"};

    private final Activity activity;

    public AndroidLocalNotificationAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * An unknown type gives an empty action, which the receiver's switch ignores, so that alarm
     * shows nothing.
     */
    private String toActionName(String notificationType) {
        switch (notificationType) {
            case "VipProgram":
                return "actionLocalNotificationShowVipProgram";
            case "Quests":
                return "actionLocalNotificationShowQuests";
            case "JackpotArena":
                return "actionLocalNotificationShowJackpotArena";
            case "DailyBonus":
                return "actionLocalNotificationShowDailyBonus";
        }

        return "";
    }

    private boolean canPostNotifications() {
        // Below API 33 no runtime permission is needed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(activity.getApplicationContext(),
                "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * All alarms share request code 7204563, so they are told apart by the Intent's action and
     * data only.
     */
    private PendingIntent createPendingIntent(Intent intent, AndroidLocalNotificationData notification) {
        // Extras are added only when scheduling; cancelling passes null because matching ignores
        // them.
        if (notification != null) {
            intent.putExtra("keyExtraLocalNotificationId", notification.getNotificationId());
            intent.putExtra("keyExtraLocalNotificationMessage", notification.getMessage());
            intent.putExtra("keyExtraLocalNotificationTitle", notification.getTitle());
            intent.putExtra("keyExtraLocalNotificationType", notification.getType());
        }

        final int pendingIntentFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From API 31 a mutability flag is required. The cancel path uses FLAG_CANCEL_CURRENT,
            // and the schedule path uses FLAG_UPDATE_CURRENT so that a rescheduled alarm carries
            // the new extras.
            pendingIntentFlags = notification == null
                    ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

            return PendingIntent.getBroadcast(activity.getApplicationContext(), 7204563,
                    intent, pendingIntentFlags);
        } else {
            return PendingIntent.getBroadcast(activity.getApplicationContext(), 7204563,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    private Intent createIntent(String notificationType, String notificationSubtype) {
        Intent intent = new Intent(activity.getApplicationContext(), AndroidLocalNotificationReceiver.class);
        intent.setAction(toActionName(notificationType));
        intent.setData(Uri.parse("brivario://" + notificationSubtype));

        return intent;
    }

    private AndroidLocalNotificationData parseData(String jsonData) {
        return new Gson().fromJson(jsonData, AndroidLocalNotificationData.class);
    }

    @Keep
    public void nativeCallCancelLocalNotification(String notificationType) {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            String[] notificationSubtypes;
            switch (notificationType) {
                case "VipProgram":
                    // VipProgram has only the 3min subtype to cancel.
                    alarmManager.cancel(createPendingIntent(createIntent(notificationType, "3min"), null));
                    break;
                case "Quests":
                    notificationSubtypes = questIds;

                    for (String subtype : notificationSubtypes) {
                        alarmManager.cancel(createPendingIntent(createIntent(notificationType, subtype), null));
                    }
                    break;
                case "JackpotArena":
                    notificationSubtypes = jackpotArenaIds;

                    for (String subtype : notificationSubtypes) {
                        alarmManager.cancel(createPendingIntent(createIntent(notificationType, subtype), null));
                    }
                    break;
                case "DailyBonus":
                    notificationSubtypes = dailyBonusIds;

                    for (String subtype : notificationSubtypes) {
                        alarmManager.cancel(createPendingIntent(createIntent(notificationType, subtype), null));
                    }
                    break;
            }
        }

        // Runs even without an AlarmManager, and clears all of this app's shown notifications, not
        // only those of the given type.
        NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    @Keep
    public void nativeCallScheduleLocalNotification(String jsonData) {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        // On API 33 and up, nothing is scheduled without the notification permission, and no error
        // is returned.
        if (alarmManager != null && canPostNotifications()) {
            AndroidLocalNotificationData notification = parseData(jsonData);
            PendingIntent pendingIntent = createPendingIntent(createIntent(notification.getType(),
                    notification.getNotificationSubtype()), notification);

            // RTC uses wall-clock time and does not wake the device. A secondsInterval of 90 sets
            // the alarm 90000 ms from now; 1000L keeps the product in long arithmetic.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + (notification.getSecondsInterval() * 1000L), pendingIntent);
        }
    }
}
