// Stand-in for the Facebook SDK's login manager (sign-in services are not rebuilt here).
// registerCallback registers the login callback, logInWithReadPermissions starts the login screen
// for a result. The login screen's result carries the token in the extra "token" (and optionally
// its expiry, epoch ms, in "expires", and an error text in "error"): OK with a token makes it
// current and calls onSuccess, CANCELED calls onCancel, anything else calls onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final String TAG = "LoginManager";
    static final int LOGIN_REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    private DefaultAudience audience = DefaultAudience.FRIENDS;

    public static LoginManager getInstance() {
        return instance;
    }

    public LoginManager setDefaultAudience(DefaultAudience audience) {
        this.audience = audience;
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(LOGIN_REQUEST_CODE, (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i(TAG, "logIn " + permissions + " for " + audience);
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        Log.i(TAG, "logOut");
        AccessToken.setCurrentAccessToken(null);
    }

    private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String token = data == null ? null : data.getStringExtra("token");
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && token != null) {
            AccessToken accessToken = new AccessToken(token, data.getLongExtra("expires", Long.MAX_VALUE));
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        } else {
            String error = data == null ? null : data.getStringExtra("error");
            callback.onError(new FacebookException(error != null ? error : "Login failed with result " + resultCode));
        }
    }
}
