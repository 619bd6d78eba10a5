/*
 * Stores this application object in a static field when the process starts, and builds one Volley
 * request queue on it the first time getRequestQueue() is called.
 */
package com.norrelor.clicklife;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application object. Screens and fragments reach it through getInstance(), for example for
 * the one Volley queue that every request shares.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so screens always find the
        // instance here; getInstance() returns null only before this line runs.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /** Started on first use and kept for the life of the process, so its threads never pile up. */
    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }
}
