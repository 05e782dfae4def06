/*
 * Application entry point that, on process start, configures the TapResearch SDK with a key from
 * string resources and then stores the advertising identifier through Utilities.
 */
package com.lanbefen.mobile.free.atm;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.lanbefen.mobile.free.atm.utils.Utilities;
import com.tapr.sdk.TapResearch;

public class MyApp extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        TapResearch.configure(getString(R.string.tapresearch), this);
        Utilities.setAdvertisingId(this);

    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }
}
