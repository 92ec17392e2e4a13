// Local replacement of the push server (a push server can't be had here): it keeps every request
// it receives. Only a test's call takes it down; while it is down a send fails.
package com.pushwoosh.internal.network;

import java.util.ArrayList;
import java.util.List;

public final class PushServer {
    private static final List<a_2> received = new ArrayList<>();
    private static boolean reachable = true;

    /** A test's call: takes the server down or brings it back. */
    public static void setReachable(boolean isReachable) {
        reachable = isReachable;
    }

    /** The requests received so far, oldest first. */
    public static List<a_2> received() {
        return received;
    }

    static boolean receive(a_2 request) {
        if (!reachable) {
            return false;
        }
        received.add(request);
        return true;
    }
}
