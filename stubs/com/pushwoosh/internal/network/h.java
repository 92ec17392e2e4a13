// Stand-in for the push SDK's queue of requests waiting for the network, under the names the app
// calls: a() lists them, a(key) drops one.
package com.pushwoosh.internal.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class h {
    private final Map<String, a_2> waiting = new LinkedHashMap<>();

    public synchronized List<a_2> a() {
        return new ArrayList<>(waiting.values());
    }

    public synchronized void a(String key) {
        waiting.remove(key);
    }

    public synchronized void add(a_2 request) {
        waiting.put(request.a(), request);
    }
}
