// Stand-in for the multidex installer. Runtimes from SDK 21 on load every dex file of the app
// themselves, so there is nothing to install.
package startup;

import android.content.Context;

public final class BaseContextSetup {

    public static void install(Context context) {
    }
}
