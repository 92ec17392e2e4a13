/*
 * Runs Google Sign-In and reports the result to native code as an ID token or a failure.
 * initialize must run first: it stores the activity, builds a client that requests the email and
 * an ID token for the client id in resources, and starts a silent sign-in whose result is not
 * read. Login tries a silent sign-in when an account signed in before. Otherwise it opens the
 * sign-in screen, whose result the host must pass to onActivityResult. Restore uses only the
 * silent path and reports a restore failure instead of showing UI.
 */
package com.brivario.libs;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;

import com.brivario.utils.AndroidCppLoadedInfo;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import eu.ganymede.pokerhd.R;

public class AndroidGoogleAdapter {

    private static Activity activity = null;
    private static GoogleSignInClient signInClient = null;

    @Keep
    private static native void nativeGoogleLoginSuccessWithToken(String idToken);

   @Keep
    private static native void nativeGoogleLoginFail(String errorMsg);

    @Keep
    private static native void nativeGoogleRestoreLoginFail();

    /**
     * Calls native code directly; notifyLoginError defers it through runWhenCppLoaded.
     */
    static void notifyLoginFail(final String errorMsg) {
        nativeGoogleLoginFail(errorMsg);
    }

    static void notifyRestoreLoginFail() {
        nativeGoogleRestoreLoginFail();
    }

   //google sign in
    private static void startSignInIntent() {
        Intent intent = signInClient.getSignInIntent();
        // Request code 2310 must match the one onActivityResult checks.
        activity.startActivityForResult(intent, 2310);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Other request codes are ignored, so the host can pass every activity result here.
            if (requestCode == 2310) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            }
    }

    private static void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // A failed or cancelled sign-in throws ApiException and is reported as a failure with
            // an empty message.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            notifyLoginSuccess(account.getIdToken());
        } catch (ApiException e) {
            notifyLoginError("");
        }
    }

    public static void initialize(Activity activity) {

        AndroidGoogleAdapter.activity = activity;

        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getResources().getString(R.string.googleClientId))
                .requestEmail()
                .build();

        signInClient = GoogleSignIn.getClient(activity, signInOptions);

        signInClient.silentSignIn();
    }

    private static void notifyLoginSuccess(final String idToken) {
        AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
            public void run() {
                nativeGoogleLoginSuccessWithToken(idToken);
            }
        });
    }

    private static void notifyRestoreFail() {
        AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
            public void run() {
                notifyRestoreLoginFail();
            }
        });
    }

    private static void notifyLoginError(final String errorMsg) {
        AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
            public void run() {
                notifyLoginFail(errorMsg);
            }
        });
    }

    @Keep
    public static void nativeCallLogin(Activity activity) {

        // Looks the account up through the activity stored by initialize, so initialize must have
        // run.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(AndroidGoogleAdapter.activity);
        if (account != null) {
            // true: if the silent attempt fails, the sign-in screen opens instead.
            trySilentSignIn(true);
        } else {
            startSignInIntent();
        }
    }

    @Keep
    public static void nativeCallLogout() {

        if (signInClient != null) {
            signInClient.signOut();
        }
    }

    @Keep
    public static void nativeCallTryToRestoreSession() {
         GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(AndroidGoogleAdapter.activity);
        if (account != null) {
            // false: a failed silent attempt reports a restore failure and shows no UI.
            trySilentSignIn(false);
        } else {
            notifyRestoreFail();
        }
    }

    private static void trySilentSignIn(final boolean startSignInIntentWhenFailed) {
        Task<GoogleSignInAccount> task = signInClient.silentSignIn();
        // silentSignIn can return a task that has already finished, and then the success is
        // reported at once; otherwise the listener waits for the task to complete.
        if (task.isSuccessful()) {
            // There's immediate result available.
            GoogleSignInAccount account = task.getResult();
            notifyLoginSuccess(account.getIdToken());
        } else {
            task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        try {
                            GoogleSignInAccount account = task.getResult(ApiException.class);
                            notifyLoginSuccess(account.getIdToken());
                        } catch (ApiException e) {
                            notifyLoginError("");
                        }
                    } else {
                        // For example, a login with a previous account whose silent attempt fails
                        // ends in startSignInIntent, and its result arrives later through
                        // onActivityResult.
                        if (startSignInIntentWhenFailed) {
                            startSignInIntent();
                        } else {
                            notifyRestoreFail();
                        }
                    }
                }
            });

        }

    }
}
