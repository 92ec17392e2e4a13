/*
 * Handles taps on Pushwoosh notifications. The base class handles the click first. The override
 * then reads "push_id" from the message's custom JSON data and passes it to native code, queued
 * through AndroidCppLoadedInfo until the native side reports it has loaded.
 */
package com.brivario.pushnotification;

import androidx.annotation.Keep;

import com.brivario.utils.AndroidCppLoadedInfo;
import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class AndroidPushwooshNotificationService extends NotificationServiceExtension {

    /**
     * Returns null for a null message, empty custom data or unparsable JSON, and also when the key
     * is absent, because getString throws JSONException for a missing key.
     */
    private String getPushId(PushMessage pushMessage) {
        if (pushMessage == null) {
            return null;
        }

        String pushString = pushMessage.getCustomData();
        if (pushString == null || pushString.isEmpty()) {
            return null;
        }

        try {
            JSONObject pushJson = new JSONObject(pushString);
            return pushJson.getString("push_id");
        } catch (JSONException e) {
            // nie zdekodowano wiadomosci
            return null;
        }
    }

    // wywolanie kliknietej pushki
    @Override
    protected void startActivityForPushMessage(final PushMessage pushMessage) {
        super.startActivityForPushMessage(pushMessage);

        AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
            @Override
            public void run() {
                nativePushClickedWithId(getPushId(pushMessage));
            }
        });
    }

    @Keep
    private static native void nativePushClickedWithId(String pushId);

    @Keep
    private static native void nativePushAction(String action);
}
