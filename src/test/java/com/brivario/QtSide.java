package com.brivario;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.brivario.billing.AndroidStoreAdapter;
import com.brivario.libs.AndroidCrashlyticsAdapter;
import com.brivario.libs.AndroidFacebookAdapter;
import com.brivario.libs.AndroidGoogleAdapter;
import com.brivario.localnotification.AndroidLocalNotificationReceiver;
import com.brivario.utils.AndroidAnalytics;
import com.brivario.utils.AndroidCppLoadedInfo;
import com.brivario.utils.AndroidImagePicker;
import com.brivario.utils.AndroidInternetConnectionReceiver;
import com.brivario.utils.AndroidLocalSourceAdapter;
import com.brivario.utils.AndroidPromotionDialog;
import com.pushwoosh.internal.network.PushServer;
import com.pushwoosh.internal.network.a_2;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the Qt side for the tests: the shadows below (listed in robolectric.properties) take the
 * place of the native part and record each native callback as "name:argument".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class QtSide {
    static final List<String> calls = new ArrayList<>();

    static void record(String name, Object argument) {
        // For example, record("connected", true) adds "connected:true". An empty argument leaves a
        // trailing colon, as in "promotionClaimed:".
        calls.add(name + ":" + argument);
    }

    /** Android starts the app and its launcher activity; then the native part reports itself loaded. */
    static AndroidPokerQtActivity startLoaded() {
        // setup() takes the activity through create, start and resume first, so anything queued
        // during start-up runs when nativeCallSetIsCppLoaded is called.
        AndroidPokerQtActivity activity = Robolectric.buildActivity(AndroidPokerQtActivity.class).setup().get();
        AndroidCppLoadedInfo.nativeCallSetIsCppLoaded();
        return activity;
    }

    static NetworkInfo connectedNetwork() {
        // A connected Wi-Fi network; the boolean marks it as available.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    }

    /** Android's connectivity change: the active network becomes this one (null: none) and it is broadcast. */
    static void connectivityChanges(NetworkInfo network) {
        Context app = RuntimeEnvironment.getApplication();
        // The shadow changes the network ConnectivityManager reports as active; null means there
        // is no active network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so idling it makes receivers run before
        // this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void resetNativeSideAndStandIns() {
        // Each line below undoes static state that outlives a test; skipping one would let an
        // earlier test's outcome change a later one.
        calls.clear();
        AndroidCppLoadedInfo.reset();
        BillingClient.clear();
        PushServer.setReachable(true);
        PushServer.received().clear();
        for (a_2 request : com.pushwoosh.a.y.d().a()) {
            com.pushwoosh.a.y.d().a(request.a());
        }
        // Both social sessions are signed out: the Facebook token is cleared directly, and Google
        // through the adapter's own logout call.
        com.facebook.AccessToken.setCurrentAccessToken(null);
        AndroidGoogleAdapter.nativeCallLogout();
    }

    @Implements(AndroidAnalytics.class)
    public static class Analytics {
        @Implementation
        protected static void nativeTellQtSendEventAnalytics(boolean isRegistered) {
            record("analytics", isRegistered);
        }
    }

    @Implements(AndroidImagePicker.class)
    public static class ImagePicker {
        @Implementation
        protected static void nativePassChosenImageToQt(String path, Bitmap bitmap) {
            // Records the size rather than the pixels, for example "image:big.jpg 600x600".
            record("image", path + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    }

    /**
     * A custom shadow takes the place of Robolectric's default one, so extending
     * ShadowBroadcastReceiver keeps the receiver's usual shadow behaviour.
     */
    @Implements(AndroidInternetConnectionReceiver.class)
    public static class Connection extends ShadowBroadcastReceiver {
        @Implementation
        protected static void nativeInternetConectionUpdated(boolean isConnected) {
            record("connected", isConnected);
        }
    }

    @Implements(AndroidLocalSourceAdapter.class)
    public static class LocalSource {
        @Implementation
        protected static void nativeTransferPlayerSettings(String settings) {
            record("playerSettings", settings);
        }
    }

    @Implements(AndroidStoreAdapter.class)
    public static class Store {
        @Implementation
        protected static void nativePassInAppItemsToQt(String items) {
            record("items", items);
        }

        @Implementation
        protected static void nativeTellQtInAppIsReadyForVerifying(String product) {
            record("verify", product);
        }

        @Implementation
        protected static void nativeTellQtInAppPurchaseFailed(String message) {
            record("purchaseFailed", message);
        }

        @Implementation
        protected static void nativeTellQtInAppWasConsumed(String sku) {
            record("consumed", sku);
        }
    }

    @Implements(AndroidCrashlyticsAdapter.class)
    public static class Crashlytics {
        @Implementation
        protected static void nativeInitCrashlytics() {
            // There is no argument, so this records "crashlyticsInit:".
            record("crashlyticsInit", "");
        }

        @Implementation
        protected static void nativeDestroyCrashlytics() {
            record("crashlyticsDestroy", "");
        }
    }

    @Implements(AndroidFacebookAdapter.class)
    public static class Facebook {
        @Implementation
        protected static void nativeFacebookLoginFail(String errorMsg) {
            record("facebookFail", errorMsg);
        }

        @Implementation
        protected static void nativeFacebookRestoreLoginFail() {
            record("facebookRestoreFail", "");
        }

        @Implementation
        protected static void nativeFacebookLoginSuccessWithToken(String token) {
            record("facebookToken", token);
        }
    }

    @Implements(AndroidGoogleAdapter.class)
    public static class Google {
        @Implementation
        protected static void nativeGoogleLoginSuccessWithToken(String idToken) {
            record("googleToken", idToken);
        }

        @Implementation
        protected static void nativeGoogleLoginFail(String errorMsg) {
            record("googleFail", errorMsg);
        }

        @Implementation
        protected static void nativeGoogleRestoreLoginFail() {
            record("googleRestoreFail", "");
        }
    }

    @Implements(com.brivario.libs.AndroidPushwooshNotificationService.class)
    public static class PushService {
        @Implementation
        protected static void nativePushClickedWithId(String pushId) {
            record("pushClicked", pushId);
        }

        /**
         * The local-notification receiver below has a method with this same name, so the prefixes
         * pushAction and localAction tell the two sources apart.
         */
        @Implementation
        protected static void nativePushAction(String action) {
            record("pushAction", action);
        }
    }

    @Implements(AndroidLocalNotificationReceiver.class)
    public static class LocalNotifications extends ShadowBroadcastReceiver {
        @Implementation
        protected static void nativePushAction(String action) {
            record("localAction", action);
        }
    }

    /**
     * Extending ShadowDialog keeps ShadowDialog.getLatestDialog and the dialog's showing state
     * working for the promotion.
     */
    @Implements(AndroidPromotionDialog.class)
    public static class Promotion extends ShadowDialog {
        @Implementation
        protected static void nativePromotionClaimed() {
            record("promotionClaimed", "");
        }
    }
}
