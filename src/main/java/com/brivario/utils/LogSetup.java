package com.brivario.utils;

import android.content.Context;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogSetup {

    /**
     * The app's loggers are named after their classes and inherit the root level: a debuggable
     * build logs everything, a release build only SEVERE lines.
     */
    public static void configure(Context context) {
        Logger.getLogger("").setLevel(DebugFlagChecker.isDebuggable(context) ? Level.ALL : Level.SEVERE);
    }
}
