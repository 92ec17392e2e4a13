/*
 * On a push click, lets Pushwoosh open its activity first. Then, through
 * AndroidCppLoadedInfo.runWhenCppLoaded, it sends native code the push_id from the message's
 * custom data JSON, followed by each entry of its actions array in array order. The custom data is
 * parsed separately for the id and for the actions. Parse failures on the actions path are logged
 * to Crashlytics as messages, while the id path quietly yields null.
 */
package com.brivario.libs;

import androidx.annotation.Keep;

import com.brivario.utils.AndroidCppLoadedInfo;
import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proxy between native code and Pushwoosh's extension service: forwards clicked pushes and their actions to native code.
 */
@Keep
public class AndroidPushwooshNotificationService extends NotificationServiceExtension
{
    @Override
    protected void startActivityForPushMessage(final PushMessage message)
    {
        // super runs first so Pushwoosh handles the click as usual. Native methods are reached
        // only through runWhenCppLoaded.
        super.startActivityForPushMessage(message);
        AndroidCppLoadedInfo.runWhenCppLoaded(
            new Runnable() {
                public void run() {
                    // Both values are parsed inside the runnable, so the work happens when the
                    // deferred call runs.
                    String pushId = getPushId(message);
                    // pushId may be null here, and the native click call is still made with it.
                    nativePushClickedWithId(pushId);
                    List<String> actions = getPushActions(message);
                    for (String action : actions) {
                        nativePushAction(action);
                    }
                }
            }
        );
    }
    
    @Keep
    private static native void nativePushClickedWithId(String aPushId);
    
    @Keep
    private static native void nativePushAction(String aAction);

    /**
     * Returns null for a null message, for null or empty custom data, for invalid JSON, or when
     * the push_id key is absent, since getString throws for a missing key.
     */
    private String getPushId(final PushMessage aMessage)
    {
        String result = null;
        
        if (aMessage != null)
        {
            
            String customData = aMessage.getCustomData();
        
        	if (customData != null && !customData.isEmpty())
            {
                try
                {
                    JSONObject json = new JSONObject(customData);
                    result = json.getString("push_id");
                }
                catch (JSONException e)
                {
                }
            }
        }

        return result;
    }

    /**
     * Always returns a list, never null. Every failure case leaves it empty, so the caller's loop
     * simply sends no actions.
     */
    private List<String> getPushActions(final PushMessage aMessage)
    {
        List<String> result = new ArrayList<>();
        
        if (aMessage != null)
        {
            
            String customData = aMessage.getCustomData();

            if (customData != null && !customData.isEmpty())
            {
                try
                {
                    JSONObject json = new JSONObject(customData);
                    if (json.has("actions"))
                    {
                        // getJSONArray throws when "actions" holds a non-array value, such as
                        // {"actions":"x"}. That case lands in the inner catch with the list still
                        // empty.
                        try
                        {
                            JSONArray actions = json.getJSONArray("actions");
                            for (int i = 0; i < actions.length(); i++)
                            {
                                Object item = actions.get(i);
                                // Each element is converted with toString, so non-string items
                                // pass as text: [1,{"a":2}] yields "1" and "{"a":2}".
                                result.add(item.toString());
                            }
                        }
                        catch (JSONException e)
                        {
                            AndroidCrashlyticsAdapter.nativeCallReportNonFatal("PushNotification, field actions is not an array");
                        }
                    }
                }
                catch (JSONException e)
                {
                    // Reached only when the custom data itself fails to parse as a JSON object.
                    AndroidCrashlyticsAdapter.nativeCallReportNonFatal("PushNotification, customData is not valid json");
                }
            }
        }

        return result;
    }
}
