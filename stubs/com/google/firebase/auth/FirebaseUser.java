/* Stand-in for Firebase Authentication's FirebaseUser: see FirebaseAuth. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** A completed task whose token names this user. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // forceRefresh is ignored; the real call fetches a signed token asynchronously.
        return Tasks.forResult(new GetTokenResult("id-token-of-" + uid));
    }
}
