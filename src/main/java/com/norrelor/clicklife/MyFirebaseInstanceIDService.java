/*
 * Runs whenever Firebase issues or replaces the device's token. It reads the current token and
 * overwrites the stored one, so requests made after this read the newest token.
 */
package com.norrelor.clicklife;

import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Stores the device's FCM token under AppConstants.PREF_DEVICETOKEN in the default preferences,
 * where the login and registration requests read it as cihaz_id.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The single-type import makes PreferenceManager here mean android.preference's class, not
        // this package's first-launch class of the same name.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(AppConstants.PREF_DEVICETOKEN, refreshedToken).apply();
    }
}
