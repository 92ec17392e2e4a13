// Stand-in for the Facebook SDK's callback manager, under the names the app calls: n_2.a_2.a()
// creates it, a(requestCode, resultCode, data) hands it an activity result.
package j1;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class n_2 {

    public interface ResultHandler {
        void handle(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    public static final class a_2 {
        public static n_2 a() {
            return new n_2();
        }
    }

    public void register(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** Returns whether a registered handler took the result. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.handle(resultCode, data);
        return true;
    }
}
