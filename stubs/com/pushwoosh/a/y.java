// Stand-in for the push SDK's holder of the waiting-request queue, under the names the app calls:
// d() is the queue.
package com.pushwoosh.a;

import com.pushwoosh.internal.network.h;

public final class y {
    private static final h queue = new h();

    public static h d() {
        return queue;
    }
}
