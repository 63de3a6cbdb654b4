/*
 * Stores the application context in a static field when the app starts, so code without a Context
 * can fetch it; it is null until onCreate runs.
 */
package com.belvalin.android.healthcity_wonders;

import android.app.Application;
import android.content.Context;

public class AppApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContextObject() {
        return context;
    }
}
