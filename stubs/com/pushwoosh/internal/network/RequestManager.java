// Stand-in for the push SDK's request sender: sends a request to the local push-server
// replacement; a request that can't reach it fails with b_2 and waits in the queue
// (com.pushwoosh.a.y.d()) for the network.
package com.pushwoosh.internal.network;

import android.util.Log;

public class RequestManager {

    public interface Callback {
        void process(Result result);
    }

    public static final class Result {
        private final Exception exception;

        Result(Exception exception) {
            this.exception = exception;
        }

        public boolean isSuccess() {
            return exception == null;
        }

        public Exception getException() {
            return exception;
        }
    }

    public void sendRequest(a_2 request, Callback callback) {
        Result result;
        if (PushServer.receive(request)) {
            Log.i("PushRequest", "sent " + request);
            result = new Result(null);
        } else {
            Log.i("PushRequest", "queued " + request);
            com.pushwoosh.a.y.d().add(request);
            result = new Result(new b_2("Push server unreachable"));
        }
        if (callback != null) {
            callback.process(result);
        }
    }
}
