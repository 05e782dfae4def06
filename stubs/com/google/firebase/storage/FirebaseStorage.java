/*
 * Stand-in for Firebase Storage, since file storage is not rebuilt here: a file's bytes come from the
 * local folder that the system property firebase.storage.dir names, under the file's path.
 */
package com.google.firebase.storage;

import android.net.Uri;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    /** A download URL's last segment, decoded, is the file's path, e.g. .../o/gifts%2Fcard.png is gifts/card.png. */
    public StorageReference getReferenceFromUrl(String url) {
        // Any URL is accepted here, while Firebase throws IllegalArgumentException for one that
        // names no storage object.
        return new StorageReference(Uri.parse(url).getLastPathSegment());
    }
}
