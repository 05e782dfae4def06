/* Stand-in for the Firebase realtime database client's Query: see FirebaseDatabase. */
package com.google.firebase.database;

public class Query {

    final FirebaseDatabase database;
    final String path;
    final String orderBy;

    Query(FirebaseDatabase database, String path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    /** Children come by this child's value, then by key. */
    public Query orderByChild(String child) {
        return new Query(database, path, child);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    /** Called with what stands at the path, and again after each change at, under or above it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, false);
        return listener;
    }

    /** The listener gets no more calls. */
    public void removeEventListener(ValueEventListener listener) {
        // Removes this listener from every query, unlike the real client, which removes it from
        // this query only.
        database.unlisten(listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, true);
    }
}
