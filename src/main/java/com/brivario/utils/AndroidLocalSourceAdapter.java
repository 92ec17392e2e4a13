/*
 * Migrates settings kept in SharedPreferences into Gson-built JSON for native code. Global login
 * data comes from the "PTRF" file and is returned by exportGlobalSettings. Per-player data comes
 * from "APPLICATION_SETTINGS" and "APPLICATION_SETTINGS_" plus the player id, and
 * exportPlayerSettings forwards it through AndroidCppLoadedInfo. Each export writes a transfer
 * marker into its source file, and isDataNotTransferred and hasUntransferredSettings test for that
 * marker.
 */
package com.brivario.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.google.gson.Gson;

/**
 * Class responsible for loading selected settings stored locally on the device.
 */

public class AndroidLocalSourceAdapter {

    private final Context context;
    /**
     * Holds the "PTRF" file; the per-player files are opened from context on each call.
     */
    private final SharedPreferences prefs;

    public AndroidLocalSourceAdapter(Context context) {
        prefs = context.getSharedPreferences("PTRF", Context.MODE_PRIVATE);
        this.context = context;
    }

    static void forwardPlayerSettings(String dataJson) {
        nativeTransferPlayerSettings(dataJson);
    }

    /**
     * The -1 default used when lastLogin is absent, like any unknown index, yields an empty
     * string.
     */
    private String loginTypeName(int number) {
        switch (number) {
            case 0:
                return "BrivaRio";
            case 1:
                return "Facebook";
            case 2:
                return "Google";
            default:
                return "";
        }
    }

    /**
     * Counts every key, including the transfer marker itself.
     */
    public boolean hasAnyPreferences() {
        return prefs.getAll().size() > 0;
    }

    public boolean isDataNotTransferred() {
        return !prefs.contains("dataTransferredToQt");
    }

    /**
     * Since exportPlayerSettings writes the marker into this same file, the result turns false
     * after one export.
     */
    public boolean hasUntransferredSettings(int playerId) {
        SharedPreferences playerPrefs = context.getSharedPreferences("APPLICATION_SETTINGS_" + playerId, Context.MODE_PRIVATE);
        boolean isTransferredToQt = playerPrefs.contains("dataTransferredToQt");
        boolean hasSettings = playerPrefs.getAll().size() > 0;

        return hasSettings && !isTransferredToQt;
    }

    public String exportGlobalSettings() {
        AndroidGlobalSettingsData data = new AndroidGlobalSettingsData();

        data.lastLoginType = loginTypeName(prefs.getInt("lastLogin", -1));
        data.password = prefs.getString("gdPass", "");
        data.login = prefs.getString("gdLogin", "");

        Gson gson = new Gson();
        String result = gson.toJson(data);
        // apply() updates the in-memory preferences at once, so isDataNotTransferred returns false
        // right after this call even before the disk write finishes.
        prefs.edit().putBoolean("dataTransferredToQt", true).apply();

        return result;
    }

    public void exportPlayerSettings(String password, int playerId) {
        AndroidPlayerSettingsData data = new AndroidPlayerSettingsData();

        // Grabbing the old global settings from android
        SharedPreferences globalSettings = context.getSharedPreferences("APPLICATION_SETTINGS", Context.MODE_PRIVATE);
        // Keys in this shared file are suffixed with the password argument; a missing key defaults
        // to true.
        data.jackpotArena = globalSettings.getBoolean("push_jackpot_arena_" + password, true);
        data.dailyBonus = globalSettings.getBoolean("push_notification_daily_bonus_" + password, true);

        // Grabbing the old player settings from android
        SharedPreferences playerPrefs = context.getSharedPreferences("APPLICATION_SETTINGS_" + playerId, Context.MODE_PRIVATE);
        // Each default here equals the matching field initializer, so a missing key exports the
        // same value as an untouched field.
        data.handStrengthMeterDefault = playerPrefs.getBoolean("hand_strength_meter", true);
        data.rateUsLastShownTimestamp = playerPrefs.getLong("lastTimeShow", 0);
        data.dailyBonusDialogShown = playerPrefs.getBoolean("daily_bonus_first_session", false);
        data.invitationToTable = playerPrefs.getBoolean("notifications_invite_to_table", true);
        data.friendPlayingSitNGo = playerPrefs.getBoolean("notifications_friend_playing_sit_and_go", true);
        data.autoTopUpDefault = playerPrefs.getBoolean("autoTopUp", false);
        data.autoRebuyDefault = playerPrefs.getBoolean("autoRebuy", false);
        data.dontShowAgainRateUs = playerPrefs.getBoolean("dontShowAgain", false);
        data.tablesAutoSwitch = playerPrefs.getBoolean("autoSwitch", true);
        // Two stored flags are inverted: on_boarding_active true means onboarding is not done, and
        // appMute true means sounds are off.
        data.onboardingDone = !playerPrefs.getBoolean("on_boarding_active", true);
        data.autoPostBlinds = playerPrefs.getBoolean("autoPostBlinds", true);
        data.fourColorDeck = playerPrefs.getBoolean("four_color_deck", false);
        data.autoMuckCards = playerPrefs.getBoolean("autoMuckCards", true);
        data.handsPlayedCount = playerPrefs.getInt("hands_counter", 0);
        data.smartStakes = playerPrefs.getBoolean("autoStakes", true);
        data.vibrations = playerPrefs.getBoolean("vibrate", true);
        data.sounds = !playerPrefs.getBoolean("appMute", false);

        // Pass out settings
        Gson gson = new Gson();
        final String json = gson.toJson(data);

        // Forwarding is queued if native code has not loaded, while the marker below is written at
        // once either way.
        AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
            @Override
            public void run() {
                forwardPlayerSettings(json);
            }
        });

        playerPrefs.edit().putBoolean("dataTransferredToQt", true).apply();
    }

    @Keep
    private static native void nativeTransferPlayerSettings(String settings);


    /**
     * Class representing the player settings transferred from Android to Qt
     */
    @SuppressWarnings("UnusedDeclaration")
    private class AndroidPlayerSettingsData {
        @Keep boolean handStrengthMeterDefault = true;
        @Keep boolean dailyBonusDialogShown = false;
        @Keep boolean dontShowAgainRateUs = false;
        @Keep boolean friendPlayingSitNGo = true;
        @Keep long rateUsLastShownTimestamp = 0;
        @Keep boolean autoRebuyDefault = false;
        @Keep boolean autoTopUpDefault = false;
        @Keep boolean invitationToTable = true;
        @Keep boolean tablesAutoSwitch = true;
        @Keep boolean autoPostBlinds = true;
        @Keep boolean fourColorDeck = false;
        @Keep boolean onboardingDone = false;
        @Keep boolean autoMuckCards = true;
        @Keep boolean jackpotArena = true;
        @Keep boolean smartStakes = true;
        @Keep boolean dailyBonus = true;
        @Keep boolean vibrations = true;
        @Keep int handsPlayedCount = 0;
        @Keep boolean sounds = true;
    }

    /**
     * Class representing the global settings transferred from Android to Qt
     */
    @SuppressWarnings("UnusedDeclaration")
    private class AndroidGlobalSettingsData {
        @Keep String lastLoginType = "";
        @Keep String password = "";
        @Keep String login = "";
    }
}
