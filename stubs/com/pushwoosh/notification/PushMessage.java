// Stand-in for the push SDK's message, read from the push's Bundle: the string extras
// "customData", "header", "message", "ticker", "bigPictureUrl", "largeIconUrl", "sound",
// "iconBackgroundColor" (such as "#FF8800") and "vibration" ("true" to vibrate).
package com.pushwoosh.notification;

import android.graphics.Color;
import android.os.Bundle;

public class PushMessage {
    private final Bundle extras;

    public PushMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getCustomData() {
        return extras.getString("customData");
    }

    public String getHeader() {
        return extras.getString("header");
    }

    public String getMessage() {
        return extras.getString("message");
    }

    public String getTicker() {
        return extras.getString("ticker");
    }

    public String getBigPictureUrl() {
        return extras.getString("bigPictureUrl");
    }

    public String getLargeIconUrl() {
        return extras.getString("largeIconUrl");
    }

    public String getSound() {
        return extras.getString("sound");
    }

    public Integer getIconBackgroundColor() {
        String color = extras.getString("iconBackgroundColor");
        return color == null ? null : Color.parseColor(color);
    }

    public boolean getVibration() {
        return Boolean.parseBoolean(extras.getString("vibration"));
    }
}
