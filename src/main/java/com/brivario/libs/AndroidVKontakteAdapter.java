/*
 * Bridges VK login, session restore, logout and two friends API calls to native code. initialize
 * must run first: it sets up the SDK and creates the shared token listener and login callback,
 * which the other static methods use without null checks. Results reach native code through
 * AndroidCppLoadedInfo.runWhenLoaded. Both a fresh login and an existing session end in
 * LoginCallback.onResult, so native code sees one success path. The login screen's activity result
 * must be passed to handleActivityResult for that callback to fire.
 */
package com.brivario.libs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.brivario.utils.AndroidCppLoadedInfo;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import org.json.JSONException;

public class AndroidVKontakteAdapter
{
    /**
     * The override is empty, so token changes trigger nothing here; the instance is used only
     * through the calls made in onResult and nativeCallLogout.
     */
    private static class AccessTokenListener extends VKAccessTokenTracker
    {
        @Override
        public void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken)
        {
        }
    }
    
    /**
     * Set in initialize; onResult and nativeCallLogout dereference it directly, so neither may run
     * before initialize.
     */
    private static AccessTokenListener accessTokenListener;
    
    private static class LoginCallback implements VKCallback<VKAccessToken>
    {
        @Override
        public void onError(final VKError error)
        {
            AndroidCppLoadedInfo.runWhenLoaded(new Runnable()
            {
                public void run()
                {
                    // A null error is replaced by a fixed text, so native code receives a message
                    // in either case.
                    nativeVKontakteLoginFail(error != null ? error.g : "VKontakte login error...");
                }
            });
        }
        
        @Override
        public void onResult(final VKAccessToken token)
        {
            // A null token is dropped silently, so native code gets neither a success nor a
            // failure call.
            if (token != null)
            {
                accessTokenListener.b();
                
                AndroidCppLoadedInfo.runWhenLoaded(new Runnable()
                {
                    public void run()
                    {
                        nativeVKontakteLoginSuccessWithToken(token.b);
                    }
                });
            }
        }
    }
    
    /**
     * Shared by both result routes: handleActivityResult hands it to the SDK, while
     * nativeCallLogin and nativeCallTryToRestoreSession call onResult on it directly.
     */
    private static LoginCallback loginCallback;
    
    public static void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        VKSdk.onActivityResult(requestCode, resultCode, data, loginCallback);
    }
    
    public static void initialize(Context context)
    {
        VKSdk.o(context);
        accessTokenListener = new AccessTokenListener();
        loginCallback = new LoginCallback();
    }
    
    @Keep
    public static void nativeCallLogin(Activity activity)
    {
        // When both checks pass, success is reported synchronously through the callback and no
        // login screen is opened; otherwise a login is started with the "friends" and "offline"
        // scopes.
        if (VKSdk.r() && VKAccessToken.b() != null)
        {
            loginCallback.onResult(VKAccessToken.b());
        }
        else
        {
            VKSdk.login(activity, "friends", "offline");
        }
    }
    
    @Keep
    public static void nativeCallLogout()
    {
        if (VKSdk.r())
        {
            VKSdk.t();
            accessTokenListener.c();
        }
    }
    
    @Keep
    public static void nativeCallTryToRestoreSession()
    {
        // Uses the same test as nativeCallLogin, but when it fails, it reports a restore failure
        // to native code instead of starting a login.
        if (VKSdk.r() && VKAccessToken.b() != null)
        {
            loginCallback.onResult(VKAccessToken.b());
        }
        else
        {
            AndroidCppLoadedInfo.runWhenLoaded(new Runnable()
            {
                public void run()
                {
                    nativeVKontakteRestoreLoginFail();
                }
            });
        }
    }
    
    @Keep
    public static void nativeCallRequestFriendsWhichYouCanInvite()
    {
        // Asks for friends that can be invited, with first name, last name and largest photo
        // fields; only the "response" object of the reply is forwarded, as a JSON string.
        final VKRequest request = new VKRequest("apps.getFriendsList",
                                                                         VKParameters.from("extended", "1", "type", "invite", "fields","first_name,last_name,photo_max"));
        
        request.q = 5;
        
        request.n(new VKRequest.VKRequestListener()
        {
            @Override
            public void onComplete(VKResponse response)
            {
                try
                {
                    // If the reply has no "response" object, getJSONObject throws, the catch below
                    // runs, and native code is not called.
                    final String json = response.b.getJSONObject("response").toString();
                    AndroidCppLoadedInfo.runWhenLoaded(new Runnable()
                    {
                        public void run()
                        {
                            nativeVKontakteFriendsDownloaded(json);
                        }
                    });
                }
                catch (JSONException e)
                {
                    //Success call, fail to parse
                    request.z();
                }
            }
            
            @Override
            public void onError(VKError error)
            {
                // Neither branch notifies native code, so a failed friends request produces no
                // callback there.
                if (error.f != -102)
                {
                    request.z();
                }
            }
                
            // Intermediate failed attempts are ignored; only onComplete and onError act.
            @Override
            public void attemptFailed(final VKRequest request, int responseNumber, int allResponsesNumber)
            {
            }
        });
    }
    
    @Keep
    public static void nativeCallSendFriendInvite(long userID)
    {
        // The user id is passed as a long value in the request parameters.
        final VKRequest request = new VKRequest("apps.sendRequest",
                                                                         VKParameters.from("user_id", userID, "type", "invite"));
        
        request.q = 5;
        
        request.n(new VKRequest.VKRequestListener()
        {
            // Native code is not told the outcome: success and error both make the same
            // dialog-closed call.
            @Override
            public void onComplete(VKResponse response)
            {
                AndroidCppLoadedInfo.runWhenLoaded(new Runnable()
                {
                    public void run()
                    {
                        nativeVKontakteInviteDialogDisappear();
                    }
                });
            }
            
            @Override
            public void onError(VKError error)
            {
                AndroidCppLoadedInfo.runWhenLoaded(new Runnable()
                {
                    public void run()
                    {
                        nativeVKontakteInviteDialogDisappear();
                    }
                });
            }
            
            @Override
            public void attemptFailed(final VKRequest request, int responseNumber, int allResponsesNumber)
            {
            }
        });
    }
    
    @Keep
    private static native void nativeVKontakteLoginSuccessWithToken(String token);
    
    @Keep
    private static native void nativeVKontakteLoginFail(String error);
    
    @Keep
    private static native void nativeVKontakteRestoreLoginFail();
    
    @Keep
    private static native void nativeVKontakteFriendsDownloaded(String friendsJson);
    
    @Keep
    private static native void nativeVKontakteInviteDialogDisappear();
}
