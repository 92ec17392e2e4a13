package com.brivario.utils;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.Keep;

/**
 * Promotion shown by native code; the activity claims it when Back is pressed while it shows.
 */
public class AndroidPromotionDialog extends Dialog {

    public AndroidPromotionDialog(Context context, int theme) {
        super(context, theme);
    }

    public boolean isPromotionVisible() {
        return isShowing();
    }

    /**
     * Closes the promotion and tells native code, once it is loaded, that it was claimed.
     */
    public void claim() {
        dismiss();
        AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
            @Override
            public void run() {
                nativePromotionClaimed();
            }
        });
    }

    @Keep
    private static native void nativePromotionClaimed();
}
