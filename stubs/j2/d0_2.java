// Stand-in for the Facebook SDK's login manager (sign-in services are not rebuilt here), under the
// names the app calls: i() the instance, t(audience), q(callbackManager, callback) registers the
// login callback, l(activity, permissions) starts the login screen for a result, m() logs out.
// The login screen's result carries the token in the extra "token" (and optionally its expiry,
// epoch ms, in "expires", and an error text in "error"): OK with a token makes it current and
// calls onSuccess, CANCELED calls onCancel, anything else calls a(error).
package j2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.FacebookException;

import j1.a_2;
import j1.n_2;
import j1.o_2;

import java.util.ArrayList;
import java.util.Collection;

public class d0_2 {
    private static final String TAG = "LoginManager";
    static final int LOGIN_REQUEST_CODE = 64206;
    private static final d0_2 instance = new d0_2();

    private e_2 audience = e_2.FRIENDS;

    public static d0_2 i() {
        return instance;
    }

    public d0_2 t(e_2 audience) {
        this.audience = audience;
        return this;
    }

    public void q(n_2 callbackManager, final o_2<f0_2> callback) {
        callbackManager.register(LOGIN_REQUEST_CODE, (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    public void l(Activity activity, Collection<String> permissions) {
        Log.i(TAG, "logIn " + permissions + " for " + audience);
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void m() {
        Log.i(TAG, "logOut");
        a_2.setCurrent(null);
    }

    private void onLoginResult(int resultCode, Intent data, o_2<f0_2> callback) {
        String token = data == null ? null : data.getStringExtra("token");
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && token != null) {
            a_2 accessToken = new a_2(token, data.getLongExtra("expires", Long.MAX_VALUE));
            a_2.setCurrent(accessToken);
            callback.onSuccess(new f0_2(accessToken));
        } else {
            String error = data == null ? null : data.getStringExtra("error");
            callback.a(new FacebookException(error != null ? error : "Login failed with result " + resultCode));
        }
    }
}
