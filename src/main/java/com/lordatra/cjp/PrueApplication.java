/*
 * Application subclass whose onCreate adds nothing beyond the platform default.
 */
package com.lordatra.cjp;

import android.app.Application;

public class PrueApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
