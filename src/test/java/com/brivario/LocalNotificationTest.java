/*
 * Drives the local-notification adapter the way native code would, with JSON requests. It follows
 * each request through the alarm manager, the notification that appears when the alarm fires, and
 * the tap that reopens the activity. An alarm is identified by the host of the intent its pending
 * intent saved, which holds the notification's subtype. Whether the post-notifications permission
 * is granted decides if anything is scheduled at all.
 */
package com.brivario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.brivario.localnotification.AndroidLocalNotificationAdapter;

import eu.ganymede.pokerhd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalNotificationTest extends QtSide {

    /**
     * The subtype doubles as notificationId, and title and message are built from the type, so
     * "DailyBonus" gives "DailyBonus title" and "DailyBonus text".
     */
    private static String notification(String type, String subtype, int seconds) {
        return "{\"type\":\"" + type + "\",\"notificationSubtype\":\"" + subtype + "\",\"secondsInterval\":" + seconds
                + ",\"title\":\"" + type + " title\",\"message\":\"" + type + " text\",\"notificationId\":\"" + subtype + "\"}";
    }

    /**
     * The permission is granted, when asked for, before the activity that hands out the adapter is
     * built.
     */
    private static AndroidLocalNotificationAdapter adapter(boolean permitted) {
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        }
        return Robolectric.buildActivity(AndroidPokerQtActivity.class).setup().get().nativeCallGetLocalNotificationAdapter();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
    }

    private static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    /**
     * Sorting makes the comparison independent of the order the alarm manager lists its alarms in.
     */
    private static List<String> alarmSubtypes() {
        List<String> subtypes = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            subtypes.add(shadowOf(alarm.operation).getSavedIntent().getData().getHost());
        }
        Collections.sort(subtypes);
        return subtypes;
    }

    @Test
    public void scheduledNotificationFiresShowsAndItsTapSendsTheActionOnce() {
        AndroidLocalNotificationAdapter adapter = adapter(true);
        long before = System.currentTimeMillis();
        adapter.nativeCallScheduleLocalNotification(notification("DailyBonus", "1day", 3600));
        adapter.nativeCallScheduleLocalNotification(notification("Quests", "quest_new", 60));
        // Scheduling the same subtype a second time still leaves one alarm for 1day, so a repeat
        // replaces the earlier alarm.
        adapter.nativeCallScheduleLocalNotification(notification("DailyBonus", "1day", 3600));
        assertEquals(List.of("1day", "quest_new"), alarmSubtypes());

        // Only the bonus fires an hour or more after before, because the quest fires after 60
        // seconds. The next check bounds the same trigger time from above with a later clock
        // reading.
        ScheduledAlarm bonus = alarms().getScheduledAlarms().stream()
                .filter(alarm -> alarm.getTriggerAtMs() >= before + 3600_000L).findFirst().get();
        // RTC is wall-clock time and does not wake the device.
        assertEquals(AlarmManager.RTC, bonus.getType());
        assertTrue(bonus.getTriggerAtMs() <= System.currentTimeMillis() + 3600_000L);
        alarms().fireAlarm(bonus);
        // Idling the main looper lets the receiver finish its work before the notification is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf(notifications()).getNotification(89494);
        assertEquals("DAILY_BONUSES", shown.getChannelId());
        assertEquals("Daily bonuses", notifications().getNotificationChannel("DAILY_BONUSES").getName());
        assertEquals("DailyBonus title", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("DailyBonus text", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("DailyBonus text", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(R.mipmap.notification_icon, shown.getSmallIcon().getResId());
        assertNotNull(shown.getLargeIcon());
        // Auto-cancel removes the notification once it is tapped.
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AndroidPokerQtActivity.class.getName(), tap.getComponent().getClassName());
        // The saved tap intent is replayed into a freshly built activity, which is then paused and
        // resumed.
        ActivityController<AndroidPokerQtActivity> opened = Robolectric.buildActivity(AndroidPokerQtActivity.class, tap).setup();
        opened.pause().resume();
        // The 1day tap yields the REQUEST_DAILY_BONUS action exactly once, even though the
        // activity resumed a second time.
        assertEquals(Collections.singletonList("localAction:{\"id\":\"REQUEST_DAILY_BONUS\"}"), calls);
    }

    @Test
    public void withoutThePermissionNothingIsScheduled() {
        // Without POST_NOTIFICATIONS the request leaves no alarm behind.
        adapter(false).nativeCallScheduleLocalNotification(notification("DailyBonus", "1day", 3600));
        assertEquals(Collections.emptyList(), alarmSubtypes());
    }

    @Test
    public void cancelRemovesThatTypesAlarmsAndClearsShownNotifications() {
        AndroidLocalNotificationAdapter adapter = adapter(true);
        adapter.nativeCallScheduleLocalNotification(notification("DailyBonus", "1day", 3600));
        adapter.nativeCallScheduleLocalNotification(notification("DailyBonus", "3minute", 180));
        adapter.nativeCallScheduleLocalNotification(notification("Quests", "quest_new", 60));
        adapter.nativeCallScheduleLocalNotification(notification("Quests", "quest_claim", 7200));
        // The earliest alarm is the 60-second quest_new. After the cancel below only quest_claim
        // remains, which shows that firing quest_new took its alarm off the list.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());

        // Cancel takes a type, not a subtype, and removes both DailyBonus alarms. The test also
        // expects the shown notification to go, even though it came from Quests.
        adapter.nativeCallCancelLocalNotification("DailyBonus");
        assertEquals(List.of("quest_claim"), alarmSubtypes());
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }
}
