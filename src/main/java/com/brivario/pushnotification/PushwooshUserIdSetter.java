/*
 * Registers a nonzero user id with the push manager and tags it as LastUserId; zero is ignored.
 */
package com.brivario.pushnotification;

import push.PushManager;

public class PushwooshUserIdSetter {
    public static void storeLastUserId(int userId) {
        if (userId != 0) {
            PushManager.getInstance().setUserId(String.valueOf(userId));
            PushManager.getInstance().sendTags(pushtags.PushTags.intTag("LastUserId", userId));
        }
    }
}
