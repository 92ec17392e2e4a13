/*
 * On each connectivity broadcast, checks for a connected active network and, if there is one,
 * passes every request from the Pushwoosh queue to the request manager. Each send gets its own
 * callback. A failure with a b_2 exception returns without touching the queue, while success or
 * any other failure calls queue.a with the request's r.a() value. Nothing is sent if the
 * connectivity service or request manager is missing, no network is connected, or the list is
 * empty.
 */
package com.pushwoosh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pushwoosh.internal.network.NetworkModule;
import com.pushwoosh.internal.network.RequestManager;
import com.pushwoosh.internal.network.a_2;
import com.pushwoosh.internal.network.b_2;
import com.pushwoosh.internal.network.h;

import java.util.List;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays false when there is no active network, so a null NetworkInfo counts as offline.
        boolean connected = false;

        ConnectivityManager connManger = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManger == null) {
            return;
        }
        NetworkInfo info = connManger.getActiveNetworkInfo();
        if (info != null) {
            connected = info.isConnected();
        }

        if (!connected) {
            return;
        }

        h queue = com.pushwoosh.a.y.d();
        List<a_2> pendingRequests = queue.a();
        if (pendingRequests.isEmpty()) {
            return;
        }

        RequestManager manager = NetworkModule.getRequestManager();
        if (manager == null) {
            return;
        }

        for (a_2 r : pendingRequests) {
            manager.sendRequest(r, result -> {
                // keep the request queued when it failed with this network exception
                if (!result.isSuccess() && result.getException() instanceof b_2) {
                    return;
                }
                queue.a(r.a());
            });
        }
    }
}
