/*
 * Wraps a private preferences file named "welcome" that holds one boolean. WelcomeActivity reads
 * it to decide whether to show the welcome screen, and it can be set back to true so the screen
 * shows again.
 */
package com.norrelor.clicklife;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the first-launch flag in its own preferences file. It is the first launch until the flag
 * is cleared.
 */
public class PreferenceManager {

    private static final String PREF_NAME = "welcome";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    private SharedPreferences pref;

    public PreferenceManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    public boolean isFirstTimeLaunch() {
        // An absent key reads as true, so a fresh install or cleared app data counts as a first
        // launch.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
