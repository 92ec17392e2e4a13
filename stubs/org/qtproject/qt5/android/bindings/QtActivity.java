// Stand-in for the Qt host activity: the real one loads the native Qt part, which is not on this
// machine. Here it is a plain Activity.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity {
}
