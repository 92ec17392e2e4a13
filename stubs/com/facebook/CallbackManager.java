// Stand-in for the Facebook SDK's callback manager: Factory.create() makes it, onActivityResult
// hands it an activity result.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    public interface ResultHandler {
        void handle(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    public static final class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void register(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** Returns whether a registered handler took the result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.handle(resultCode, data);
        return true;
    }
}
