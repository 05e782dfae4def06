/*
 * Keeps the signed-in user's list of push notification tokens in the Realtime Database up to date.
 * When Firebase issues a new instance ID token, the service reads the user's node under
 * production/users/data/<uid>, and if the token is not yet in notificationTokens it appends it and
 * writes the list back through Utilities.updateUserField. Nothing happens when no user is signed
 * in.
 */
package com.lanbefen.mobile.free.atm.services;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.lanbefen.mobile.free.atm.firebase.UserModel;
import com.lanbefen.mobile.free.atm.utils.Consts;
import com.lanbefen.mobile.free.atm.utils.Utilities;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.i(Consts.tag, "Refreshed token: " + refreshedToken);

        refreshNotificationTokenInServer(refreshedToken);
    }

    @Override
    public void handleIntent(final Intent intent) {
        super.handleIntent(intent);
    }

    private void refreshNotificationTokenInServer(final String refreshedToken) {
        try {
            FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();
            // With no signed-in user there is no node to update, so the new token is not stored
            // anywhere by this service.
            if (mUser != null) {

                final String mUserId = mUser.getUid();
                DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference()
                        .child("production")
                        .child("users")
                        .child("data")
                        .child(mUserId);
                // Keeps this node's local copy synced with the server while the listener is
                // waiting for it.
                dbRef.keepSynced(true);
                // A value listener, not a single read, is used: if the node is missing, getValue
                // returns null, the listener stays attached and fires again once the node appears.
                dbRef
                        .addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(final DataSnapshot dataSnapshot) {
                                if (dataSnapshot != null) {
                                    final UserModel user = dataSnapshot.getValue(UserModel.class);
                                    // Once the node exists this one read is enough, so the
                                    // listener and the keep-synced flag are released.
                                    if (user != null) {
                                        dbRef.removeEventListener(this);
                                        dbRef.keepSynced(false);
                                    }
                                    // The contains check prevents duplicates; e.g. a list [t1] and
                                    // token t2 gives [t1, t2], while t1 again writes nothing.
                                    if (user != null && !user.notificationTokens.contains(refreshedToken)) {
                                        user.notificationTokens.add(refreshedToken);

                                        Map<String, Object> childUpdates = new HashMap<>();
                                        // The map keys the whole updated list under
                                        // notificationTokens for Utilities.updateUserField.
                                        childUpdates.put("notificationTokens", user.notificationTokens);
                                        Utilities.updateUserField(dbRef, childUpdates);

                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
            }
        } catch (Exception e) {
            // Any exception while setting up the read is logged, and the token refresh itself
            // carries on unaffected.
            e.printStackTrace();
        }
    }
}
