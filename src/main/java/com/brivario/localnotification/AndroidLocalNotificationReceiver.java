/*
 * Turns the alarm broadcasts set by AndroidLocalNotificationAdapter into system notifications.
 * Each of the four show actions creates the type's channel, then posts a notification with the
 * title and message from the extras; tapping it opens AndroidPokerQtActivity. The open action is
 * accepted here and does nothing. Every type maps to a fixed channel id, channel name and numeric
 * id, so a new notification of a type replaces one still shown. sendAction converts a show action
 * into the JSON id given to native code.
 */
package com.brivario.localnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.core.app.NotificationCompat;

import com.brivario.AndroidPokerQtActivity;

import eu.ganymede.pokerhd.R;

public class AndroidLocalNotificationReceiver extends BroadcastReceiver {

    @Keep
    private static native void nativePushAction(String action);
    @Keep
    private static native void nativeLocalNotificationClickedWithId(String notificationId);

    private PendingIntent createContentIntent(Context context, String notificationId, String notificationType) {
        Intent openAppIntent = new Intent(context, AndroidPokerQtActivity.class);
        openAppIntent.putExtra("keyExtraLocalNotificationType", notificationType);

        Log.e("LN", "scheduling type: " +  notificationType);

        openAppIntent.setAction("actionLocalNotificationOpen");
        openAppIntent.setData(Uri.parse("brivario://" + notificationType));
        openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The shared request code 7233236 is kept apart by the data URI, one per action;
        // FLAG_UPDATE_CURRENT refreshes the extra on reuse.
        return PendingIntent.getActivity(context, 7233236, openAppIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void createChannel(Context context, String notificationType) {
        // Channels exist only from API 26; older systems ignore the builder's channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        String channelName = getChannelName(context, notificationType);
        String channelId = getChannelId(notificationType);
        // Creating a channel whose id already exists is allowed, so this can run before each
        // notification.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    private String getChannelId(String notificationType) {
        // The system keeps user settings per channel id, so changing an id here starts a new
        // channel with default settings.
        switch (notificationType) {
            case "VipProgram":
                return "VIP_PROGRAM";
            case "Quests":
                return "DAILY_QUESTS";
            case "JackpotArena":
                return "JAKPOT_ARENA";
            case "DailyBonus":
                return "DAILY_BONUSES";
            default:
                return "DEFAULT";
        }
    }

    private String getChannelName(Context context, String notificationType) {
        switch (notificationType) {
            case "VipProgram":
                return context.getString(R.string.Vip_program_channel_name);
            case "Quests":
                return context.getString(R.string.Daily_quests_channel_name);
            case "JackpotArena":
                return context.getString(R.string.Jackpot_arena_channel_name);
            case "DailyBonus":
                return context.getString(R.string.Daily_bonuses_channel_name);
            default:
                return "Default";
        }
    }

    /**
     * Unknown types all share id 0.
     */
    private int getNotificationNumericId(String notificationType) {
        switch (notificationType) {
            case "VipProgram":
                return 89492;
            case "Quests":
                return 89493;
            case "JackpotArena":
                return 89495;
            case "DailyBonus":
                return 89494;
            default:
                return 0;
        }
    }

    private void showNotification(Context context, Intent intent) {
        // These extras come from the adapter's createPendingIntent. The type must be non-null,
        // since the string switches below throw on null.
        String notificationType = intent.getStringExtra("keyExtraLocalNotificationType");
        String notificationId = intent.getStringExtra("keyExtraLocalNotificationId");
        String notificationMessage = intent.getStringExtra("keyExtraLocalNotificationMessage");
        String notificationTitle = intent.getStringExtra("keyExtraLocalNotificationTitle");

        createChannel(context, notificationType);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId(notificationType));
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getApplicationContext().getResources(),
                        R.mipmap.application_icon))
                    .setContentIntent(createContentIntent(context, notificationId, intent.getAction()))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
                    .setSmallIcon(R.mipmap.notification_icon)
                    .setContentText(notificationMessage)
                    .setContentTitle(notificationTitle)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // Posting with an id already shown replaces that notification.
            notificationManager.notify(getNotificationNumericId(notificationType), builder.build());
        }
    }

    /**
     * An unknown action makes mapActionToJson return null, which is passed on as is.
     */
    public static void sendAction(String action, String id) {
        nativePushAction(mapActionToJson(action, id));
    }

    private static String mapActionToJson(String action, String id) {
        // For example, actionLocalNotificationShowDailyBonus maps to {"id":"REQUEST_DAILY_BONUS"}.
        switch (action) {
            case "actionLocalNotificationShowVipProgram":
                return "{\"id\":\"OPEN_VIP_STATUS\"}";
            case "actionLocalNotificationShowQuests":
                return "{\"id\":\"OPEN_QUESTS\"}";
            case "actionLocalNotificationShowDailyBonus":
                return "{\"id\":\"REQUEST_DAILY_BONUS\"}";
            case "actionLocalNotificationShowJackpotArena":
                return "{\"id\":\"OPEN_JACKPOT_ARENA\"}";
        }

        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action would throw in this switch; actions not listed are ignored.
        switch (intent.getAction()) {
            case "actionLocalNotificationOpen":
                break;
            case "actionLocalNotificationShowVipProgram":
            case "actionLocalNotificationShowQuests":
            case "actionLocalNotificationShowJackpotArena":
            case "actionLocalNotificationShowDailyBonus":
                showNotification(context, intent);
                break;
        }
    }
}
