// Stand-in for the Facebook SDK's access token, under the names the app calls: d() the current
// token, o() whether it has expired, m() the token string, p() a refresh that keeps it.
package j1;

import android.util.Log;

public final class a_2 {
    private static a_2 current = null;

    private final String token;
    private final long expiresAtMillis;

    public a_2(String token, long expiresAtMillis) {
        this.token = token;
        this.expiresAtMillis = expiresAtMillis;
    }

    public static a_2 d() {
        return current;
    }

    public static void setCurrent(a_2 token) {
        current = token;
    }

    public static void p() {
        Log.i("AccessToken", "refresh: " + (current == null ? "no token" : "token kept"));
    }

    public boolean o() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }

    public String m() {
        return token;
    }
}
