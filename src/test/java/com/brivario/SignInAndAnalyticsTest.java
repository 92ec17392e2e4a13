/*
 * Robolectric tests that drive the sign-in, analytics and crash-report adapters through their
 * static nativeCall entry points. Each test checks two outputs: the callback strings gathered in
 * the inherited calls list, as "name:argument", and the messages logged under each library's tag.
 * The sign-in tests play the login screen with answer(), which replies to the request the adapter
 * left pending on the activity. Most tests begin from startLoaded(). The crash-report test builds
 * the activity itself, so its native callbacks stay held until nativeCallSetIsCppLoaded is called.
 */
package com.brivario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.brivario.libs.AndroidAppsFlyerAdapter;
import com.brivario.libs.AndroidCrashlyticsAdapter;
import com.brivario.libs.AndroidFacebookAdapter;
import com.brivario.libs.AndroidFirebaseAdapter;
import com.brivario.libs.AndroidGoogleAdapter;
import com.brivario.utils.AndroidCppLoadedInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class SignInAndAnalyticsTest extends QtSide {
    /**
     * KEYS and VALUES are paired by index, giving sku=small and count=2 to every event sent with
     * params.
     */
    private static final String[] KEYS = {"sku", "count"};
    private static final String[] VALUES = {"small", "2"};

    /**
     * Returns only the message text of each entry logged under the tag, in logging order, so
     * assertions can compare plain strings.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Plays the sign-in screen: answers the activity's last request with this result. */
    private static ShadowActivity.IntentForResult answer(Activity activity, int resultCode, Intent data) {
        // Robolectric hands back and removes the oldest pending startActivityForResult request. If
        // nothing is pending it returns null, and the next line then throws, so a login call must
        // come first.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Delivers the result to the activity as if the started screen had finished, which is how
        // the adapter under test receives the token or the error.
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        // The request is returned so a caller can check its requestCode, as the Google test does.
        return request;
    }

    @Test
    public void facebookLoginTokenReachesNativeAndRestoresUntilLogout() {
        AndroidPokerQtActivity activity = startLoaded();
        AndroidFacebookAdapter.nativeCallLogin(activity);
        answer(activity, Activity.RESULT_OK, new Intent().putExtra("token", "fb-1"));
        AndroidFacebookAdapter.nativeCallTryToRestoreSession();
        // A second login while a session exists must not open the sign-in screen again: the null
        // assertion below shows no new request was queued. The third facebookToken entry comes
        // from this call.
        AndroidFacebookAdapter.nativeCallLogin(activity);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        AndroidFacebookAdapter.nativeCallLogout();
        AndroidFacebookAdapter.nativeCallTryToRestoreSession();
        AndroidFacebookAdapter.nativeCallLogEvent("level_up");

        // Four callbacks in order: the login token, the restored session, the login reusing the
        // session, and a failed restore after logout, which carries an empty argument.
        assertEquals(Arrays.asList("facebookToken:fb-1", "facebookToken:fb-1", "facebookToken:fb-1", "facebookRestoreFail:"), calls);
        assertEquals(Collections.singletonList("logEvent level_up"), logs("AppEventsLogger"));
    }

    @Test
    public void facebookCancelErrorAndExpiredToken() {
        AndroidPokerQtActivity activity = startLoaded();
        AndroidFacebookAdapter.nativeCallLogin(activity);
        // A cancel with no data intent yields the "facebookFail:null" entry, so a missing error
        // extra is passed on as the text null.
        answer(activity, Activity.RESULT_CANCELED, null);
        AndroidFacebookAdapter.nativeCallLogin(activity);
        // Any result code other than OK or cancel is treated as a failure, and the error extra
        // becomes the callback argument.
        answer(activity, Activity.RESULT_FIRST_USER, new Intent().putExtra("error", "denied"));
        AndroidFacebookAdapter.nativeCallLogin(activity);
        // The token still reaches native on login, but with an expiry value of 1 the later restore
        // is expected to report facebookRestoreFail instead of reusing it.
        answer(activity, Activity.RESULT_OK, new Intent().putExtra("token", "old").putExtra("expires", 1L));
        AndroidFacebookAdapter.nativeCallTryToRestoreSession();

        assertEquals(Arrays.asList("facebookFail:null", "facebookFail:denied", "facebookToken:old", "facebookRestoreFail:"), calls);
    }

    @Test
    public void googleSignInIdTokenReachesNativeAndRestoresUntilLogout() {
        AndroidPokerQtActivity activity = startLoaded();
        AndroidGoogleAdapter.nativeCallLogin(activity);
        // The Google sign-in screen must be requested with request code 2310.
        assertEquals(2310, answer(activity, Activity.RESULT_OK, new Intent().putExtra("idToken", "g-1")).requestCode);
        AndroidGoogleAdapter.nativeCallTryToRestoreSession();
        AndroidGoogleAdapter.nativeCallLogin(activity);
        AndroidGoogleAdapter.nativeCallLogout();
        AndroidGoogleAdapter.nativeCallTryToRestoreSession();

        assertEquals(Arrays.asList("googleToken:g-1", "googleToken:g-1", "googleToken:g-1", "googleRestoreFail:"), calls);
    }

    @Test
    public void googleSignInWithoutATokenFails() {
        AndroidPokerQtActivity activity = startLoaded();
        AndroidGoogleAdapter.nativeCallLogin(activity);
        // A cancel whose data has no idToken yields a single googleFail with an empty argument.
        answer(activity, Activity.RESULT_CANCELED, new Intent());
        assertEquals(Collections.singletonList("googleFail:"), calls);
    }

    @Test
    public void firebaseEventsReachAnalyticsWithStringParams() {
        startLoaded();
        AndroidFirebaseAdapter.nativeCallLogEvent("open_shop");
        AndroidFirebaseAdapter.nativeCallLogEventWithParams("buy", KEYS, VALUES);
        // The expected text lists count before sku, the reverse of KEYS, so the assertion depends
        // on the order of the logged map and not on the order of the arrays. An event with no
        // params logs {}.
        assertEquals(Arrays.asList("logEvent open_shop {}", "logEvent buy {count=2, sku=small}"), logs("FirebaseAnalytics"));
    }

    @Test
    public void appsFlyerGetsIdAndEventsInAReleaseBuild() {
        startLoaded();
        String id = AndroidAppsFlyerAdapter.nativeCallAppsFlyerId(RuntimeEnvironment.getApplication());
        assertFalse(id.isEmpty());
        // A second call must return the same id, so the id stays fixed once created.
        assertEquals(id, AndroidAppsFlyerAdapter.nativeCallAppsFlyerId(RuntimeEnvironment.getApplication()));
        AndroidAppsFlyerAdapter.nativeCallLogEvent("open_shop");
        AndroidAppsFlyerAdapter.nativeCallLogEventWithParams("buy", KEYS, VALUES);
        // A registration is logged as the af_complete_registration event, with the method under
        // af_registration_method.
        AndroidAppsFlyerAdapter.nativeCallSendRegistrationEvent("facebook");

        // Other AppsFlyer log lines, such as those from setup, are dropped so that only the sent
        // events are compared.
        List<String> events = logs("AppsFlyer").stream().filter(log -> log.startsWith("logEvent")).collect(Collectors.toList());
        assertEquals(Arrays.asList("logEvent open_shop {}", "logEvent buy {count=2, sku=small}",
                "logEvent af_complete_registration {af_registration_method=facebook}"), events);
    }

    @Test
    public void debuggableBuildSendsNothingToAppsFlyerAndLogsEverything() {
        // Marks the app as debuggable, and the next line runs Application.onCreate again so its
        // startup code sees the flag.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        RuntimeEnvironment.getApplication().onCreate();
        // Clears what startup logged, so the empty check below covers only the calls made after
        // it.
        ShadowLog.clear();

        assertEquals("", AndroidAppsFlyerAdapter.nativeCallAppsFlyerId(RuntimeEnvironment.getApplication()));
        AndroidAppsFlyerAdapter.nativeCallLogEvent("open_shop");
        AndroidAppsFlyerAdapter.nativeCallSendRegistrationEvent("facebook");
        assertTrue(logs("AppsFlyer").isEmpty());
        // In a debuggable build the root java.util.logging logger is expected at Level.ALL.
        assertEquals(Level.ALL, Logger.getLogger("").getLevel());
    }

    @Test
    public void crashReportsReachTheStandInAndNativeInitWaitsForTheLoad() {
        // The activity is built directly instead of through startLoaded(), so native is not yet
        // marked as loaded.
        AndroidCrashlyticsAdapter.startCrashlytics(Robolectric.buildActivity(AndroidPokerQtActivity.class).setup().get());
        AndroidCrashlyticsAdapter.scheduleDestroy();
        AndroidCrashlyticsAdapter.nativeCallReportNonFatal("boom");
        AndroidCrashlyticsAdapter.reportException(new IllegalStateException("bad"));
        // A user id of 0 with an empty name clears both fields; Crashlytics is expected to log
        // null for each.
        AndroidCrashlyticsAdapter.setUserInfo(0, "");
        AndroidCrashlyticsAdapter.setUserInfo(7, "Ann");

        assertEquals(Collections.singletonList("with Crashlytics CrashlyticsNdk"), logs("Fabric"));
        assertEquals(Arrays.asList("log boom", "logException java.lang.IllegalStateException: bad", "setUserIdentifier null",
                "setUserName null", "setUserIdentifier 7", "setUserName Ann"), logs("Crashlytics"));
        // The init and destroy callbacks are held while native is not loaded, even though the
        // Fabric and Crashlytics calls already ran.
        assertTrue(calls.isEmpty());
        AndroidCppLoadedInfo.nativeCallSetIsCppLoaded();
        // Once native is marked loaded, the held callbacks arrive in the order they were
        // scheduled: init first, then destroy.
        assertEquals(Arrays.asList("crashlyticsInit:", "crashlyticsDestroy:"), calls);
    }
}
