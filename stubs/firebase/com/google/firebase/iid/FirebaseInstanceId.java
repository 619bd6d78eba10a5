/*
 * Stand-in for the Firebase SDK's FirebaseInstanceId, which is not served in a form this
 * support-library code can use. Only the members the app calls are here.
 */
package com.google.firebase.iid;

import java.util.UUID;

/** Hands out this installation's token: made at random on first use, then kept. */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            // The SDK can return null at first; this stub never does.
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
