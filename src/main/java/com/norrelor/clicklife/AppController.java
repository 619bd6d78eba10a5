package com.norrelor.clicklife;

import android.app.Application;

/**
 * The application object. Screens and fragments reach the application context through
 * getInstance(), for example to build Volley queues that do not depend on an activity.
 */
public class AppController extends Application {

    private static AppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }
}
