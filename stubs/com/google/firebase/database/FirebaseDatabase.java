/*
 * Stand-in for the realtime database client (com.google.firebase.database), which is not served here:
 * one in-memory tree shared by the whole process, like one server. Only the members the app calls.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The whole tree: nested TreeMaps for nodes, String, Long, Double or Boolean for leaves. */
    private final Map<String, Object> root = new TreeMap<>();
    private final List<Object[]> listeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : keys(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        String[] keys = keys(path);
        Object normal = normalize(value);
        if (keys.length == 0) {
            root.clear();
            if (normal instanceof Map) {
                root.putAll((Map<String, Object>) normal);
            }
        } else {
            List<Map<String, Object>> parents = new ArrayList<>();
            Map<String, Object> node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                parents.add(node);
                Object next = node.get(keys[i]);
                if (!(next instanceof Map)) {
                    next = new TreeMap<String, Object>();
                    node.put(keys[i], next);
                }
                node = (Map<String, Object>) next;
            }
            parents.add(node);
            if (normal == null) {
                node.remove(keys[keys.length - 1]);
            } else {
                node.put(keys[keys.length - 1], normal);
            }
            // A node left without children no longer exists.
            for (int i = parents.size() - 1; i > 0; i--) {
                if (parents.get(i).isEmpty()) {
                    parents.get(i - 1).remove(keys[i - 1]);
                }
            }
        }
        for (Object[] entry : new ArrayList<>(listeners)) {
            String at = (String) entry[0];
            if (under(path, at) || under(at, path)) {
                deliver(at, (ValueEventListener) entry[1]);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listeners.add(new Object[]{path, listener});
        deliver(path, listener);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        Object[] entry;
        while ((entry = entry(path, listener)) != null) {
            listeners.remove(entry);
        }
    }

    /** The registration of a listener at a path, or null. */
    private synchronized Object[] entry(String path, ValueEventListener listener) {
        for (Object[] entry : listeners) {
            if (entry[0].equals(path) && entry[1] == listener) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Posts the data at the path to the main thread, never inside the call that wrote, and only
     * while the listener is still attached.
     */
    private void deliver(final String path, final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (entry(path, listener) != null) {
                    listener.onDataChange(new DataSnapshot(lastKey(path), read(path)));
                }
            }
        });
    }

    private static boolean under(String path, String ancestor) {
        return ancestor.isEmpty() || path.equals(ancestor) || path.startsWith(ancestor + "/");
    }

    static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    static String lastKey(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Copies a value the way the server stores it: maps become nodes, whole numbers Long. */
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            Map<String, Object> node = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) {
                    node.put(String.valueOf(e.getKey()), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Float || value instanceof Double) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value;
    }
}
