/* Stand-in for the Firebase realtime database client's DatabaseReference: see FirebaseDatabase. */
package com.google.firebase.database;

import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null);
    }

    public DatabaseReference child(String pathString) {
        // No key check here; the real client throws on keys containing . # $ [ or ].
        List<String> keys = FirebaseDatabase.segments(path + "/" + pathString);
        return new DatabaseReference(database, String.join("/", keys));
    }

    /** A child under a new unique, time-ordered key. */
    public DatabaseReference push() {
        return child(database.pushKey());
    }

    /** The last key of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The whole tree is in memory already. */
    public void keepSynced(boolean keepSynced) {
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        database.update(this, update, listener);
    }
}
