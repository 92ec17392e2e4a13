package com.brivario.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugFlagChecker {

    /**
     * True for a debuggable build, as the manifest or the build type marks it.
     */
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
