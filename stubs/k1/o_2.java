// Stand-in for the Facebook SDK's event logger, under the names the app calls: d(context) makes
// it, b(eventName) logs an event.
package k1;

import android.content.Context;
import android.util.Log;

public class o_2 {
    public static o_2 d(Context context) {
        return new o_2();
    }

    public void b(String eventName) {
        Log.i("AppEventsLogger", "logEvent " + eventName);
    }
}
