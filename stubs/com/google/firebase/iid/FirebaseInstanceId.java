/*
 * Stand-in for Firebase Instance ID, since push tokens are not rebuilt here: this device's token is
 * made once a run.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = "device-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null here, unlike Firebase before its token exists.
     */
    public String getToken() {
        return token;
    }
}
