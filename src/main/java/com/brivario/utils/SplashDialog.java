package com.brivario.utils;

import android.app.Dialog;
import android.content.Context;

import eu.ganymede.pokerhd.R;

/**
 * Covers the screen with the splash layout until native code hides it.
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.splash);
    }
}
