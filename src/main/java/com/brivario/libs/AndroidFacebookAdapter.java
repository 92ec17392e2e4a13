/*
 * Connects Facebook login and event logging to native callbacks. initialize must run before the
 * other calls: it initializes the SDK, creates the event logger and callbackManager, and registers
 * one login callback with LoginManager. The host activity must pass results to onActivityResult,
 * which feeds callbackManager and so reaches the callback. Success, error and cancel are then sent
 * to the native methods scheduled through AndroidCppLoadedInfo.runWhenCppLoaded. Only event
 * logging depends on trackingEnabled; login, logout and restore run in debuggable builds too.
 */
package com.brivario.libs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.brivario.utils.AndroidCppLoadedInfo;
import com.brivario.utils.DebugFlagChecker;

import java.util.Arrays;
import java.util.List;

public class AndroidFacebookAdapter {

    /**
     * Requested only when no valid token is stored.
     */
    private static final List<String> readPermissions = Arrays.asList("public_profile", "user_friends");

    private static FacebookCallback<LoginResult> loginCallback = null;
    private static AppEventsLogger eventLogger = null;
    private static CallbackManager callbackManager = null;
    private static boolean trackingEnabled = false;

    /**
     * Calls native code directly, so the caller must already be running where native code is
     * loaded; nativeCallTryToRestoreSession wraps it in runWhenCppLoaded.
     */
    static void restoreLoginFailed() {
        nativeFacebookRestoreLoginFail();
    }

    static void onLoginSuccess() {
        notifyLoginSuccessWithToken();
    }

    @Keep
    private static native void nativeFacebookLoginFail(String errorMsg);

    @Keep
    private static native void nativeFacebookRestoreLoginFail();

    @Keep
    private static native void nativeFacebookLoginSuccessWithToken(String token);

    /**
     * Before initialize, callbackManager is null and the result is ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public static void initialize(Context context) {
        // start of Facebook code
        FacebookSdk.sdkInitialize(context);
        trackingEnabled = !DebugFlagChecker.isDebuggable(context);
        eventLogger = AppEventsLogger.newLogger(context);
        callbackManager = CallbackManager.Factory.create();
        // The callback must exist before registerCallback below, which would otherwise register
        // null.
        createLoginCallback();
        LoginManager.getInstance().setDefaultAudience(DefaultAudience.FRIENDS);
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
        // end of Facebook code
    }

    private static void createLoginCallback() {
        loginCallback = new FacebookCallback<LoginResult>() {

            @Override
            public void onError(FacebookException e) {
                notifyLoginFail(e.getLocalizedMessage());
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                onLoginSuccess();
            }

            @Override
            public void onCancel() {
                // A cancel is reported as a failure with a null message, while an error carries
                // its localized text.
                notifyLoginFail(null);
            }
        };
    }

    private static boolean hasValidToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // True only when a token exists and has not expired.
        return token != null && !token.isExpired();
    }

    private static void notifyLoginFail(final String error_message) {
        AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
            public void run() {
                nativeFacebookLoginFail(error_message);
            }
        });
    }

    /**
     * Native code gets the token string only when one is present; the refresh runs in either case.
     */
    private static void notifyLoginSuccessWithToken() {
        AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
            public void run() {
                if (AccessToken.getCurrentAccessToken() != null) {
                    nativeFacebookLoginSuccessWithToken(AccessToken.getCurrentAccessToken().getToken());
                }
                // The refresh starts only after native code has been given the current token.
                AccessToken.refreshCurrentAccessTokenAsync();
            }
        });
    }

    @Keep
    public static void nativeCallLogEvent(String eventName) {
        // Events logged before initialize, or in a debuggable build, are dropped.
        if(trackingEnabled && eventLogger != null) {
            eventLogger.logEvent(eventName);
        }
    }

    @Keep
    public static void nativeCallLogin(Activity activity) {
        // A stored, unexpired token skips the login screen. Otherwise the screen opens and the
        // outcome returns through onActivityResult and the registered callback.
        if (hasValidToken()) {
            notifyLoginSuccessWithToken();
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions);
        }
    }

    @Keep
    public static void nativeCallLogout() {
        LoginManager.getInstance().logOut();
    }

    @Keep
    public static void nativeCallTryToRestoreSession() {
        // Restore never shows the login screen: without a valid token it reports a restore
        // failure.
        if (hasValidToken()) {
            notifyLoginSuccessWithToken();
        } else {
            AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
                public void run() {
                    restoreLoginFailed();
                }
            });
        }
    }

}
