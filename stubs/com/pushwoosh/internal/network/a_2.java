// Stand-in for a push SDK request, under the names the app calls: a() is its key.
package com.pushwoosh.internal.network;

import java.util.Map;

public class a_2 {
    private static int lastNumber = 0;

    private final String key;
    private final String method;
    private final Map<String, Object> params;

    public a_2(String method, Map<String, Object> params) {
        this.key = method + "#" + (++lastNumber);
        this.method = method;
        this.params = params;
    }

    public String a() {
        return key;
    }

    @Override
    public String toString() {
        return method + " " + params;
    }
}
