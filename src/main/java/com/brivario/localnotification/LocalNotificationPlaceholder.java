package com.brivario.localnotification;

// Empty placeholder class.
public final class LocalNotificationPlaceholder {

}
