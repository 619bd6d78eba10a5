/*
 * Stand-in for the Firebase SDK's FirebaseInstanceIdService, which is not served in a form this
 * support-library code can use. Only the members the app calls are here.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A service told of a new token: starting it calls onTokenRefresh(), as the SDK did. */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
