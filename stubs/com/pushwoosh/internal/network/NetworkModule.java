// Stand-in for the push SDK's network module: holds the request sender.
package com.pushwoosh.internal.network;

public class NetworkModule {
    private static final RequestManager requestManager = new RequestManager();

    public static RequestManager getRequestManager() {
        return requestManager;
    }
}
