// Stand-in for the Facebook SDK's initializer, under the name the app calls: M(context) starts it.
package j1;

import android.content.Context;
import android.util.Log;

public final class a0_2 {
    public static void M(Context context) {
        Log.i("FacebookSdk", "sdkInitialize " + context.getPackageName());
    }
}
