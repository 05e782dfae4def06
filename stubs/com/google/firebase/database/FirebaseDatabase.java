/*
 * Stand-in for the Firebase realtime database client, which no registry here serves: one JSON tree
 * in memory, loaded at first use from the JSON file that the system property firebase.database.seed
 * names, empty without one. Listeners are called on the main thread, as the real client calls them.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {

    static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;

    private final Map<String, Object> tree = new LinkedHashMap<>();
    private final List<Listening> listenings = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private long lastPushTime;
    private int pushCount;

    private FirebaseDatabase(String seedFile) throws IOException {
        if (seedFile != null) {
            try (Reader reader = new FileReader(seedFile)) {
                tree.putAll(GSON.fromJson(reader, Map.class));
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            try {
                instance = new FirebaseDatabase(System.getProperty("firebase.database.seed"));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the database seed", e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** The URL's path is the tree path. */
    public DatabaseReference getReferenceFromUrl(String url) {
        // Any URL is accepted and only its path is kept; the real client throws when the URL's
        // host is not this database's.
        return getReference().child(URI.create(url).getPath());
    }

    synchronized Object get(String path) {
        Object node = tree;
        for (String key : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Each key is a path relative to ref; its value, made plain JSON, replaces what stands there. */
    synchronized void update(DatabaseReference ref, Map<String, Object> values,
                             final DatabaseReference.CompletionListener completion) {
        List<String> changed = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String path = ref.child(entry.getKey()).path;
            Object value = GSON.fromJson(GSON.toJsonTree(entry.getValue()), Object.class);
            if (Objects.equals(get(path), value)) continue;
            put(path, value);
            changed.add(path);
        }
        for (Listening listening : new ArrayList<>(listenings)) {
            for (String path : changed) {
                if (related(listening.query.path, path)) {
                    deliver(listening);
                    break;
                }
            }
        }
        if (completion != null) {
            final DatabaseReference done = ref;
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    completion.onComplete(null, done);
                }
            });
        }
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        Listening listening = new Listening(query, listener);
        if (!once) listenings.add(listening);
        deliver(listening);
    }

    synchronized void unlisten(ValueEventListener listener) {
        for (Listening listening : new ArrayList<>(listenings)) {
            if (listening.listener == listener) {
                listenings.remove(listening);
                listening.removed = true;
            }
        }
    }

    /** A unique key that sorts in the order the keys were made. */
    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        pushCount = now == lastPushTime ? pushCount + 1 : 0;
        lastPushTime = now;
        // Decimal milliseconds plus a counter; real push keys are 20 characters mixing an encoded
        // timestamp with random characters.
        return String.format("-%013d%06d", now, pushCount);
    }

    @SuppressWarnings("unchecked")
    private void put(String path, Object value) {
        List<String> keys = segments(path);
        Map<String, Object> node = tree;
        for (String key : keys.subList(0, keys.size() - 1)) {
            Object child = node.get(key);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                node.put(key, child);
            }
            node = (Map<String, Object>) child;
        }
        String last = keys.get(keys.size() - 1);
        // Emptied parent maps stay behind. The real database keeps no empty nodes, so such a
        // parent would read as null there, while here it reads as an empty map.
        if (value == null) node.remove(last);
        else node.put(last, value);
    }

    private void deliver(final Listening listening) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (listening.removed) return;
                Query query = listening.query;
                listening.listener.onDataChange(new DataSnapshot(query.getRef(), get(query.path), query.orderBy));
            }
        });
    }

    /** A change at, under or above a listened path reaches its listener. */
    private static boolean related(String listened, String changed) {
        return (listened + "/").startsWith(changed + "/") || (changed + "/").startsWith(listened + "/")
                || listened.isEmpty() || changed.isEmpty();
    }

    static List<String> segments(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys;
    }

    private static class Listening {
        final Query query;
        final ValueEventListener listener;
        boolean removed;

        Listening(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
