/*
 * Stand-in for the realtime database's reference (com.google.firebase.database): a path into the
 * in-memory tree of FirebaseDatabase. Only the members the app calls.
 */
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference {

    private static long lastPushTime;
    private static int pushCount;

    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String rel = pathString.replaceAll("^/+|/+$", "").replaceAll("/+", "/");
        if (rel.isEmpty()) {
            return this;
        }
        return new DatabaseReference(db, path.isEmpty() ? rel : path + "/" + rel);
    }

    /** A child with a new unique key; keys made later sort after earlier ones. */
    public DatabaseReference push() {
        long now;
        int count;
        synchronized (DatabaseReference.class) {
            now = Math.max(System.currentTimeMillis(), lastPushTime);
            pushCount = now == lastPushTime ? pushCount + 1 : 0;
            lastPushTime = now;
            count = pushCount;
        }
        return child(String.format("-%012x%06x", now, count));
    }

    public void setValue(Object value) {
        db.write(path, value);
    }

    public void updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> e : update.entrySet()) {
            child(e.getKey()).setValue(e.getValue());
        }
    }

    public void removeValue() {
        setValue(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }
}
