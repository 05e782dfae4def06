/*
 * Glide calls getResourceFetcher for each load and runs loadData off the main thread, so the
 * blocking Tasks.await there does not stall the UI. getId returns the key under which Glide caches
 * the result, so loads of the same path share a cache entry.
 */
package com.lanbefen.mobile.free.atm.utils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Lets Glide load an image through a Storage reference: the bytes are fetched on Glide's own
 * background thread.
 */
public class FirebaseImageLoader implements StreamModelLoader<StorageReference> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final StorageReference model, int width, int height) {
        return new DataFetcher<InputStream>() {
            @Override
            public InputStream loadData(Priority priority) throws Exception {
                // Long.MAX_VALUE lifts the size limit on the download, and the whole image is held
                // in memory before Glide decodes it.
                return new ByteArrayInputStream(Tasks.await(model.getBytes(Long.MAX_VALUE)));
            }

            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                return model.getPath();
            }

            @Override
            public void cancel() {
            }
        };
    }
}
