/*
 * Stand-in for Firebase Authentication, since sign-in is not rebuilt here: the signed-in user's uid
 * and email come from the system properties firebase.auth.uid and firebase.auth.email; without a
 * uid nobody is signed in.
 */
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        // Rebuilt from system properties on each call, not from a stored session.
        String uid = System.getProperty("firebase.auth.uid");
        return uid == null ? null : new FirebaseUser(uid, System.getProperty("firebase.auth.email"));
    }
}
