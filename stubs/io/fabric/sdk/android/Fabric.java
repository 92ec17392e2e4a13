// Stand-in for Fabric, which starts the crash-report kits: logs the kits it starts under the tag
// "Fabric".
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Object... kits) {
        StringBuilder names = new StringBuilder();
        for (Object kit : kits) {
            names.append(' ').append(kit.getClass().getSimpleName());
        }
        Log.i("Fabric", "with" + names);
    }
}
