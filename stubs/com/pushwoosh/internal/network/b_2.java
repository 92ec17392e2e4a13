// Stand-in for the push SDK's network failure: the push server could not be reached.
package com.pushwoosh.internal.network;

public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }
}
