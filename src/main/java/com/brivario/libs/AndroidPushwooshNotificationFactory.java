/*
 * Turns a Pushwoosh PushMessage into an Android Notification. Header, message and ticker go
 * through getContentFromHtml. A big-picture style is used when the push carries a picture URL, and
 * a big-text style otherwise. The large icon comes from the push's icon URL, or from the bundled
 * application icon when there is none. Vibration, sound and cancel behaviour are applied to the
 * built Notification through the inherited helpers.
 */
package com.brivario.libs;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Keep;
import androidx.core.app.NotificationCompat;

import com.pushwoosh.notification.NotificationFactory;
import com.pushwoosh.notification.PushMessage;

import eu.ganymede.pokerhd.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Builds Pushwoosh notifications with the application's own icons and styles.
 */
@Keep
public class AndroidPushwooshNotificationFactory extends NotificationFactory
{
    @Override
    public Notification onGenerateNotification(PushMessage pushData)
    {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        notificationBuilder.setContentTitle(getContentFromHtml(pushData.getHeader()));
        notificationBuilder.setContentText(getContentFromHtml(pushData.getMessage()));
        notificationBuilder.setSmallIcon(getSmallIconId());
        notificationBuilder.setTicker(getContentFromHtml(pushData.getTicker()));
        notificationBuilder.setWhen(System.currentTimeMillis());
        // The picture is fetched by a blocking URL read within this call. If the download fails,
        // the style receives a null bitmap and the message still appears as the summary text.
        if (pushData.getBigPictureUrl() != null)
        {
            Bitmap entireBitmap = getBitmapForUrl(pushData.getBigPictureUrl());
            
            notificationBuilder.setStyle(
                new NotificationCompat.BigPictureStyle().bigPicture(entireBitmap).setSummaryText(getContentFromHtml(pushData.getMessage()))
                );
        }
        else
        {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(getContentFromHtml(pushData.getMessage())));
        }
        if (pushData.getIconBackgroundColor() != null)
        {
            notificationBuilder.setColor(pushData.getIconBackgroundColor());
        }
        // A null bitmap from a failed icon download is passed straight to setLargeIcon; the
        // bundled icon is used only when the push names no URL.
        if (pushData.getLargeIconUrl() != null)
        {
            Bitmap largeIcon = getBitmapForUrl(pushData.getLargeIconUrl());
            notificationBuilder.setLargeIcon(largeIcon);
        }
        else
        {
            Bitmap largeIcon = getLargeIcon();
            notificationBuilder.setLargeIcon(largeIcon);
        }
        
        Notification notification = notificationBuilder.build();
                
        // These helpers take the built Notification rather than the builder, so they can only run
        // after build().
        addVibration(notification, pushData.getVibration());
        addSound(notification, pushData.getSound());
        addCancel(notification);
        
        return notification;
    }

    private int getSmallIconId() {
        return R.mipmap.notification_icon;
    }

    private Bitmap getBitmapForUrl(String url)
    {
        // try-with-resources closes the stream. An IOException from opening or reading yields
        // null, and decodeStream itself returns null for data it cannot decode.
        try (InputStream stream = new URL(url).openStream())
        {
            return BitmapFactory.decodeStream(stream);
        }
        catch (IOException e)
        {
            return null;
        }
    }

    private Bitmap getLargeIcon()
    {
        return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.application_icon);
    }
}
