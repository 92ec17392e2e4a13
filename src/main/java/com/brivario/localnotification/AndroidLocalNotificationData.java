/*
 * Holds one notification read by Gson from the JSON given to nativeCallScheduleLocalNotification.
 * A key missing from the JSON leaves its field at the empty string or zero below.
 */
package com.brivario.localnotification;

import androidx.annotation.Keep;

class AndroidLocalNotificationData {

    @Keep
    private String notificationSubtype = "";

    @Keep
    private String notificationId = "";

    @Keep
    private long secondsInterval = 0;

    @Keep
    private String message = "";

    @Keep
    private String title = "";

    @Keep
    private String type = "";

    String getMessage() { return message; }
    String getNotificationId() { return notificationId; }
    String getNotificationSubtype() { return notificationSubtype; }
    long getSecondsInterval() { return secondsInterval; }
    String getTitle() { return title; }
    String getType() { return type; }
}
