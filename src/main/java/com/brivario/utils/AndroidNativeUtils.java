package com.brivario.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.Keep;

import java.io.File;
import java.util.logging.Logger;

public class AndroidNativeUtils {

    private static final Logger logger = Logger.getLogger(AndroidNativeUtils.class.getSimpleName());
    private final Activity activity;

    public AndroidNativeUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when the native library that the activity's "android.app.lib_name" meta-data names is
     * installed for this device, in the app's native library folder.
     */
    public boolean isQtLoaded() {
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            String libName = info.metaData == null ? null : info.metaData.getString("android.app.lib_name");
            String libDir = activity.getApplicationInfo().nativeLibraryDir;
            return libName != null && libDir != null && new File(libDir, System.mapLibraryName(libName)).isFile();
        } catch (PackageManager.NameNotFoundException e) {
            logger.severe("isQtLoaded exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * Opens this package's store page in the store app, or in the browser when no app takes it.
     */
    @Keep
    public void nativeCallOpenGooglePlay() {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
