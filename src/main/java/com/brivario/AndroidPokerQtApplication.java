package com.brivario;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.brivario.libs.AndroidAppsFlyerAdapter;
import com.brivario.libs.AndroidFacebookAdapter;
import com.brivario.libs.AndroidFirebaseAdapter;
import com.brivario.utils.LogSetup;

import org.qtproject.qt5.android.bindings.QtApplication;

// This class is used to init external vendors before Activity overtaking
public final class AndroidPokerQtApplication extends QtApplication {

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so multidex is installed before any vendor
        // initialization.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // Vendor SDKs start here, before any activity is created.
        super.onCreate();
        LogSetup.configure(this);
        AndroidFacebookAdapter.initialize(this);
        AndroidFirebaseAdapter.initialize(this);
        AndroidAppsFlyerAdapter.initialize(this);
    }
}
