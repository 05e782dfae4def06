/* Stand-in for the Firebase realtime database client's DataSnapshot: see FirebaseDatabase. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;
    private final String orderBy;

    DataSnapshot(DatabaseReference ref, Object value, String orderBy) {
        this.ref = ref;
        this.value = value;
        this.orderBy = orderBy;
    }

    /** The value mapped onto the class's fields by name, extra properties ignored; null where nothing stands. */
    public <T> T getValue(Class<T> valueType) {
        // Gson maps fields only and ignores Exclude, getters and setters, all of which the real
        // client's mapper honours.
        return value == null ? null : FirebaseDatabase.GSON.fromJson(FirebaseDatabase.GSON.toJsonTree(value), valueType);
    }

    public boolean hasChildren() {
        return value instanceof Map && !((Map<?, ?>) value).isEmpty();
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** In key order, or by the ordering child's value: nothing, false, true, numbers, text, then the rest. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) entry.getKey()), entry.getValue(), null));
            }
        }
        Collections.sort(children, new Comparator<DataSnapshot>() {
            @Override
            public int compare(DataSnapshot a, DataSnapshot b) {
                if (orderBy != null) {
                    Object x = a.childValue(orderBy);
                    Object y = b.childValue(orderBy);
                    int byRank = Integer.compare(rank(x), rank(y));
                    if (byRank != 0) return byRank;
                    if (x instanceof Number) byRank = Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
                    else if (x instanceof Comparable) byRank = compareSame((Comparable) x, y);
                    if (byRank != 0) return byRank;
                }
                // Keys compare as plain text; the real client puts 32-bit integer keys first, in
                // numeric order.
                return a.getKey().compareTo(b.getKey());
            }
        });
        return children;
    }

    private Object childValue(String key) {
        return value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        return value instanceof String ? 4 : 5;
    }

    @SuppressWarnings("unchecked")
    private static int compareSame(Comparable x, Object y) {
        return x.compareTo(y);
    }
}
