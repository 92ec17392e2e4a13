// Stand-in for the Facebook SDK's access token: the current token, whether it has expired, its
// string, and a refresh that keeps it.
package com.facebook;

import android.util.Log;

public final class AccessToken {
    private static AccessToken current = null;

    private final String token;
    private final long expiresAtMillis;

    public AccessToken(String token, long expiresAtMillis) {
        this.token = token;
        this.expiresAtMillis = expiresAtMillis;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public static void refreshCurrentAccessTokenAsync() {
        Log.i("AccessToken", "refresh: " + (current == null ? "no token" : "token kept"));
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }

    public String getToken() {
        return token;
    }
}
