// Stand-in for Google sign-in: the library is served, but it works only through Google Play
// services, which are not on this machine and are not rebuilt. Its tasks are the real ones. The
// sign-in screen's result intent carries the id token in the extra "idToken"; that token becomes
// the signed-in account, which the client's silent sign-in returns until sign-out forgets it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String TAG = "GoogleSignIn";
    /** Status code of a sign-in that the screen did not complete. */
    private static final int SIGN_IN_FAILED = 12500;

    static GoogleSignInAccount signedInAccount = null;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("idToken");
        Log.i(TAG, "sign-in result " + (idToken == null ? "without" : "with") + " an id token");
        if (idToken == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_FAILED)));
        }
        signedInAccount = new GoogleSignInAccount(idToken);
        return Tasks.forResult(signedInAccount);
    }
}
