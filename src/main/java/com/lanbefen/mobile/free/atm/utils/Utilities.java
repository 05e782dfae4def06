/*
 * Static helpers that keep no state of their own. One reads the build id out of Build.FINGERPRINT.
 * One fetches the advertising id on a background thread and stores it in preferences under ad_id.
 * Two write under production/users and one writes to any reference the caller passes, all through
 * updateChildren. The last two log with the shared tag and the calling class name.
 */
package com.lanbefen.mobile.free.atm.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Utilities {

    public static String getOSBuildNumber() {
        String buildNumber = Build.FINGERPRINT;
        String releaseVersion = Build.VERSION.RELEASE + "/";

        try {
            // Keeps the text from the release prefix onward and then drops the prefix. For
            // example, release 11 and fingerprint
            // brand/product/device:11/RQ3A.210805.001/7474174:user/release-keys give
            // RQ3A.210805.001/7474174:user/release-keys, which is cut at the next slash to
            // RQ3A.210805.001.
            buildNumber = buildNumber.substring(buildNumber.indexOf(releaseVersion));
            buildNumber = buildNumber.replace(releaseVersion, "");
            buildNumber = buildNumber.substring(0, buildNumber.indexOf("/"));

        }catch (Exception e){
            // If the prefix or the following slash is missing, indexOf gives -1, substring throws,
            // and the string as trimmed so far, possibly the whole fingerprint, is returned.
            Log.e("getOSBuildNumber", "Exception while parsing - "+e.getMessage());
        }

        return buildNumber;
    }

    public static void setAdvertisingId(final Context mContext){
        // getAdvertisingIdInfo blocks and must not run on the main thread, so the lookup runs on
        // AsyncTask's shared executor.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String id = null;
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    id = adInfo != null ? adInfo.getId() : null;
                    // A null id is still written when no info is returned, while any caught
                    // exception skips the write.
                    PreferenceUtil.writeString(mContext, "ad_id", id);
                } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    // the advertising id stays unsaved when it cannot be read
                }
            }
        });
    }

    public static void updateUserField(String mUserId, Object object) {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference().child("production").child("users").child("data");
        Map<String, Object> childUpdates = new HashMap<>();
        // The single key is the user id, so the whole object replaces that user's data node
        // instead of merging into its fields.
        childUpdates.put(mUserId, object);

        dbRef.updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.e(Consts.tag, "Error in saving user:" + databaseError.getMessage());
                    return;
                }
                Log.e(Consts.tag, "user token saved:");

            }
        });
    }

    /**
     * Map keys may be slash-separated paths relative to dbRef; each given path is overwritten and
     * its siblings stay untouched.
     */
    public static void updateUserField(DatabaseReference dbRef, Map<String, Object> childUpdates) {

        dbRef.updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.e(Consts.tag, "Error in saving user:" + databaseError.getMessage());
                    return;
                }
                Log.e(Consts.tag, "user token saved:");

            }
        });
    }

    public static void addNewGiftRequest(String mUserId, Map<String, Object> childUpdates, DatabaseReference.CompletionListener completionListener) {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference().child("production").child("users").child("gifts").child(mUserId);
        // push().getKey() builds a unique, time-ordered key locally without writing, so each
        // request lands as a new child of the user's gifts node.
        String key = dbRef.push().getKey();
        Map<String, Object> newReq = new HashMap<>();
        newReq.put(key, childUpdates);

        // The outcome goes only to the caller's listener; nothing is logged here.
        dbRef.updateChildren(newReq, completionListener);
    }


    public static void printW(Class clazz, String msg) {
        Log.w(Consts.tag, clazz.getName() +":"+ msg);
    }

    public static void printE(Class clazz, String msg) {
        Log.e(Consts.tag, clazz.getName() +":"+ msg);
    }
}
