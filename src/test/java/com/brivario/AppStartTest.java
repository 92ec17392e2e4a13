/*
 * Starts the launcher activity once and checks how start-up is wired: the application class, the
 * logging level, the SDKs that wrote log lines, the adapters the activity hands to native code,
 * and a window that is immersive, full-screen and keeps the screen on.
 */
package com.brivario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AppStartTest extends QtSide {

    @Test
    public void applicationAndLauncherActivityStartWithTheirAdapters() {
        AndroidPokerQtActivity activity = Robolectric.buildActivity(AndroidPokerQtActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof AndroidPokerQtApplication);
        // LogSetup sets SEVERE on the root logger only when the build is not marked debuggable, so
        // this run counts as a release build.
        assertEquals(Level.SEVERE, Logger.getLogger("").getLevel());
        // Each SDK's log tag must hold at least one line by the end of start-up.
        assertFalse(ShadowLog.getLogsForTag("FacebookSdk").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("AppsFlyer").isEmpty());
        // The Firebase tag is checked only after an event has been sent through the adapter.
        com.brivario.libs.AndroidFirebaseAdapter.nativeCallLogEvent("start");
        assertFalse(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());

        assertNotNull(activity.nativeCallGetImagePicker());
        assertNotNull(activity.nativeCallGetLocalNotificationAdapter());
        assertNotNull(activity.nativeCallGetNativeUtils());
        assertNotNull(activity.nativeCallGetPromotionDialog());
        assertNotNull(activity.nativeCallGetStoreAdapter());

        int fullscreen = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The mask keeps just the three immersive flags, so other visibility bits on the decor
        // view do not affect the check.
        assertEquals(fullscreen, activity.getWindow().getDecorView().getSystemUiVisibility() & fullscreen);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
