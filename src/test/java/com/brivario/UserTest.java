/*
 * Tests the player-facing state that the activity moves between Android and native. The legacy
 * PTRF preferences are migrated into one JSON string that can be read only once.
 * nativeCallUpdateUser passes the player id to AppsFlyer and the push server, and sends the stored
 * per-player settings to native. The notification permission answer decides whether the device
 * registers for push. The push-server side is read through PushServer.received() as request
 * strings.
 */
package com.brivario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pushwoosh.internal.network.PushServer;
import com.pushwoosh.internal.network.a_2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UserTest extends QtSide {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Turns each request the push server received into its string form, such as "setTags
     * {LastUserId=42}", in arrival order.
     */
    private static List<String> pushServerReceived() {
        List<String> received = new ArrayList<>();
        for (a_2 request : PushServer.received()) {
            received.add(request.toString());
        }
        return received;
    }

    @Test
    public void oldGlobalSettingsGoToNativeOnce() {
        // lastLogin 1 is expected to map to lastLoginType "Facebook"; gdLogin and gdPass become
        // login and password.
        app().getSharedPreferences("PTRF", Context.MODE_PRIVATE).edit()
                .putInt("lastLogin", 1).putString("gdLogin", "ann").putString("gdPass", "secret").commit();
        AndroidPokerQtActivity activity = startLoaded();

        assertTrue(activity.nativeCallHasNativeSettings());
        assertEquals("{\"lastLoginType\":\"Facebook\",\"password\":\"secret\",\"login\":\"ann\"}", activity.nativeCallLoadGlobalNativeSettings());
        // After one load the old settings are gone, so a second load returns an empty string.
        assertEquals("", activity.nativeCallLoadGlobalNativeSettings());
    }

    @Test
    public void missingOrUnknownOldSettings() {
        AndroidPokerQtActivity activity = startLoaded();
        // Checked before any PTRF preference exists, so the answer is false.
        assertFalse(activity.nativeCallHasNativeSettings());
        app().getSharedPreferences("PTRF", Context.MODE_PRIVATE).edit().putInt("lastLogin", 9).commit();
        // An unmapped lastLogin value such as 9 gives an empty lastLoginType.
        assertEquals("", JsonParser.parseString(activity.nativeCallLoadGlobalNativeSettings()).getAsJsonObject().get("lastLoginType").getAsString());
    }

    @Test
    public void userUpdateReachesAppsFlyerPushServerAndNativeOnce() {
        // Per-player preferences: appMute true becomes sounds false, and on_boarding_active false
        // becomes onboardingDone true.
        app().getSharedPreferences("APPLICATION_SETTINGS_42", Context.MODE_PRIVATE).edit()
                .putBoolean("appMute", true).putBoolean("on_boarding_active", false).putInt("hands_counter", 12).commit();
        // The key ends in the same "pw" later passed to nativeCallUpdateUser, and its false value
        // becomes jackpotArena false.
        app().getSharedPreferences("APPLICATION_SETTINGS", Context.MODE_PRIVATE).edit().putBoolean("push_jackpot_arena_pw", false).commit();
        // The permission is granted before start, which is why startup already registered the
        // device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AndroidPokerQtActivity activity = startLoaded();
        assertEquals(Collections.singletonList("registerDevice {}"), pushServerReceived());

        activity.nativeCallUpdateUser(42, "pw");
        // The repeated update is sent to the push server again, but native receives playerSettings
        // only once, as the size check of 1 shows.
        activity.nativeCallUpdateUser(42, "pw");
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(log -> log.msg.equals("setCustomerUserId 42")));
        assertEquals(Arrays.asList("registerDevice {}", "setUserId {userId=42}", "setTags {LastUserId=42}", "setUserId {userId=42}", "setTags {LastUserId=42}"),
                pushServerReceived());
        assertEquals(1, calls.size());
        JsonObject settings = JsonParser.parseString(calls.get(0).substring("playerSettings:".length())).getAsJsonObject();
        assertFalse(settings.get("sounds").getAsBoolean());
        assertTrue(settings.get("onboardingDone").getAsBoolean());
        assertFalse(settings.get("jackpotArena").getAsBoolean());
        assertEquals(12, settings.get("handsPlayedCount").getAsInt());
    }

    @Test
    public void userUpdateWithoutPermissionIdOrSettingsSendsNothing() {
        app().getSharedPreferences("APPLICATION_SETTINGS_0", Context.MODE_PRIVATE).edit().putBoolean("appMute", true).commit();
        app().getSharedPreferences("APPLICATION_SETTINGS_42", Context.MODE_PRIVATE).edit().putBoolean("appMute", true).commit();
        AndroidPokerQtActivity activity = startLoaded();

        // Player 0, an empty second argument, and player 7, who has no stored settings, are each
        // expected to send nothing to native or the push server.
        activity.nativeCallUpdateUser(0, "pw");
        activity.nativeCallUpdateUser(42, "");
        activity.nativeCallUpdateUser(7, "pw");
        assertEquals(Collections.emptyList(), pushServerReceived());
        assertEquals(Collections.emptyList(), calls);
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(log -> log.msg.equals("setCustomerUserId null")));
    }

    @Test
    public void grantedNotificationPermissionRegistersForPushAndStoresTheUser() {
        AndroidPokerQtActivity activity = startLoaded();
        activity.nativeCallUpdateUser(42, "");
        // Request code 1001 with a granted answer reports analytics:true and registers the device.
        // The user id from the earlier update is then sent after registration.
        activity.onRequestPermissionsResult(1001, new String[] {Manifest.permission.POST_NOTIFICATIONS}, new int[] {PackageManager.PERMISSION_GRANTED});

        assertEquals(Collections.singletonList("analytics:true"), calls);
        assertEquals(Arrays.asList("registerDevice {}", "setUserId {userId=42}", "setTags {LastUserId=42}"), pushServerReceived());
    }

    @Test
    public void deniedEmptyOrOtherPermissionAnswersRegisterNothing() {
        AndroidPokerQtActivity activity = startLoaded();
        String[] permission = {Manifest.permission.POST_NOTIFICATIONS};
        activity.onRequestPermissionsResult(1001, permission, new int[] {PackageManager.PERMISSION_DENIED});
        // Empty permission arrays count as not granted and still report analytics:false.
        activity.onRequestPermissionsResult(1001, new String[0], new int[0]);
        // A different request code is ignored: no analytics callback and no registration.
        activity.onRequestPermissionsResult(1002, permission, new int[] {PackageManager.PERMISSION_GRANTED});

        assertEquals(Arrays.asList("analytics:false", "analytics:false"), calls);
        assertEquals(Collections.emptyList(), pushServerReceived());
    }
}
