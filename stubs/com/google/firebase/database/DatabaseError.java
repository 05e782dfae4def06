/* Stand-in for the Firebase realtime database client's DatabaseError: see FirebaseDatabase. */
package com.google.firebase.database;

public class DatabaseError {

    private String message;

    /**
     * Always null, since message is never set.
     */
    public String getMessage() {
        return message;
    }
}
