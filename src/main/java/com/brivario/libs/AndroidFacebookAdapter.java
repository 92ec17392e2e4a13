package com.brivario.libs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.facebook.FacebookException;
import com.brivario.utils.AndroidCppLoadedInfo;
import com.brivario.utils.DebugFlagChecker;

import j1.a0_2;
import j1.a_2;
import j1.n_2;
import j1.o_2;

import j2.d0_2;
import j2.e_2;
import j2.f0_2;

import java.util.Arrays;
import java.util.List;

/**
 * Static login and event bridge. initialize must run first, or login, event logging and forwarded
 * activity results have nothing to work with.
 */
public class AndroidFacebookAdapter {

    private static final List<String> readPermissions = Arrays.asList("public_profile", "user_friends");

    private static o_2<f0_2> loginCallback = null;
    private static k1.o_2 eventLogger = null;
    private static n_2 callbackManager = null;
    private static boolean trackingEnabled = false;

    /**
     * Calls native code directly. Callers that need it queued wrap it in runWhenCppLoaded.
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
     * Ignored until initialize has created the callback manager.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (callbackManager != null) {
            callbackManager.a(requestCode, resultCode, intent);
        }
    }

    public static void initialize(Context context) {
        // start of Facebook code
        a0_2.M(context);
        trackingEnabled = !DebugFlagChecker.isDebuggable(context);
        eventLogger = k1.o_2.d(context);
        callbackManager = n_2.a_2.a();
        // The login callback must exist before it is registered two lines below.
        createLoginCallback();
        d0_2.i().t(e_2.FRIENDS);
        d0_2.i().q(callbackManager, loginCallback);
        // end of Facebook code
    }

    private static void createLoginCallback() {
        loginCallback = new o_2<f0_2>() {

            @Override
            public void a(FacebookException e) {
                // Errors reach native code with their localized message. A cancel takes the same
                // failure path with a null message.
                notifyLoginFail(e.getLocalizedMessage());
            }

            @Override
            public void onSuccess(f0_2 loginResult) {
                onLoginSuccess();
            }

            @Override
            public void onCancel() {
                notifyLoginFail(null);
            }
        };
    }

    private static boolean hasValidToken() {
        a_2 token = a_2.d();
        // True only when a token exists and its o() check is false.
        return token != null && !token.o();
    }

    private static void notifyLoginFail(final String error_message) {
        AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
            public void run() {
                nativeFacebookLoginFail(error_message);
            }
        });
    }

    /**
     * Native code gets the token string only when one is present; a_2.p() runs in either case.
     */
    private static void notifyLoginSuccessWithToken() {
        AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
            public void run() {
                if (a_2.d() != null) {
                    nativeFacebookLoginSuccessWithToken(a_2.d().m());
                }
                a_2.p();
            }
        });
    }

    @Keep
    public static void nativeCallLogEvent(String eventName) {
        // Events logged before initialize, or in a debuggable build, are dropped.
        if(trackingEnabled && eventLogger != null) {
            eventLogger.b(eventName);
        }
    }

    @Keep
    public static void nativeCallLogin(Activity activity) {
        // With a valid token, the login flow is skipped and success is reported directly.
        if (hasValidToken()) {
            notifyLoginSuccessWithToken();
        } else {
            d0_2.i().l(activity, readPermissions);
        }
    }

    @Keep
    public static void nativeCallLogout() {
        d0_2.i().m();
    }

    @Keep
    public static void nativeCallTryToRestoreSession() {
        if (hasValidToken()) {
            notifyLoginSuccessWithToken();
        } else {
            // The restore failure is queued through runWhenCppLoaded rather than sent at once.
            AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
                public void run() {
                    restoreLoginFailed();
                }
            });
        }
    }

}
