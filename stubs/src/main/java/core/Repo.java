// Stand-in for the Firebase Realtime Database server and Repo: one JSON-like tree in memory, seeded from realtime-database.json, that answers queries and listeners.
package core;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

import json.Json;
import query.QuerySpec;

public final class Repo {
    static final String SEED = "realtime-database.json";
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    /** Keys that are whole numbers come first, in numeric order; the others follow in string order. */
    static final Comparator<String> KEYS = (a, b) -> {
        Long x = asNumber(a), y = asNumber(b);
        if (x != null && y != null) return Long.compare(x, y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private Object root;
    private final List<EventRegistration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private final int[] lastRandom = new int[12];
    private long lastPushTime;

    /** A store holding the seed data (from the class path, or from stubs/ when run in the project folder). */
    public static Repo open() {
        // The data comes only from the seed file and is lost when the process ends, while the
        // Firebase client syncs with its server.
        Repo repo = new Repo();
        try (InputStream in = seed()) {
            if (in != null) repo.root = normalize(Json.parseMap(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new com.google.firebase.database.DatabaseException("Could not read " + SEED + ": " + e);
        }
        return repo;
    }

    private static InputStream seed() throws IOException {
        InputStream in = Repo.class.getResourceAsStream("/" + SEED);
        File file = new File("stubs/src/main/resources/" + SEED);
        return in != null || !file.exists() ? in : new FileInputStream(file);
    }

    /** The value at path, as plain maps (in key order), lists and values; null when nothing is stored. */
    public synchronized Object get(Path path) {
        Object node = root;
        for (String key : path.keys()) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return export(node);
    }

    /** setValue: replaces the value at path (null removes it). */
    public com.google.android.gms.tasks.Task<Void> set(Path path, Object value) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("", value);
        return update(path, values);
    }

    /** updateChildren: each key (a relative path) gets its value, the rest is left as it is. */
    public com.google.android.gms.tasks.Task<Void> update(Path path, Map<String, Object> values) {
        // Returns a task that is already complete, and applies the entries one after another
        // without checking for overlapping paths; Firebase completes the task once the server
        // confirms and rejects an update whose paths overlap.
        com.google.android.gms.tasks.TaskImpl<Void> task = new com.google.android.gms.tasks.TaskImpl<>();
        synchronized (this) {
            for (Map.Entry<String, Object> e : values.entrySet())
                root = write(root, path.child(e.getKey()).keys(), 0, normalize(m5.b_2.serialize(e.getValue())));
            for (EventRegistration registration : registrations) refresh(registration);
        }
        task.setResult(null);
        return task;
    }

    /** A new child key: unique, and later keys sort after earlier ones. */
    public synchronized String pushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now /= 64) key[i] = PUSH_CHARS.charAt((int) (now % 64));
        if (!sameTime) {
            for (int i = 0; i < 12; i++) lastRandom[i] = random.nextInt(64);
        } else {
            int i = 11;
            for (; i > 0 && lastRandom[i] == 63; i--) lastRandom[i] = 0;
            lastRandom[i]++;
        }
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(key);
    }

    public synchronized void add(EventRegistration registration) {
        registrations.add(registration);
        refresh(registration);
    }

    /** Detaches every registration calling listener (directly or through a single-value wrapper). */
    public synchronized void remove(Object listener) {
        for (EventRegistration r : new ArrayList<>(registrations)) {
            Object l = r.listener();
            if (l == listener || l instanceof d5.n_2 && ((d5.n_2) l).listener == listener) {
                r.removed = true;
                registrations.remove(r);
            }
        }
    }

    /** Posts the registration's events when its query's result is new or has changed. */
    private void refresh(EventRegistration r) {
        Object now = view(r.spec);
        if (r.started && Objects.equals(r.view, now)) return;
        Object before = r.view;
        r.view = now;
        r.started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!r.removed) r.raise(before, now);
        });
    }

    /** The query's result: the value at its path, children ordered by the child it orders by (then by key). */
    private Object view(QuerySpec spec) {
        Object value = get(spec.path);
        String orderBy = spec.params.orderBy;
        if (orderBy == null || !(value instanceof Map)) return value;
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) value).entrySet());
        entries.sort((a, b) -> compare(child(a.getValue(), orderBy), child(b.getValue(), orderBy)));
        Map<String, Object> ordered = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) ordered.put(e.getKey(), e.getValue());
        return ordered;
    }

    private static Object child(Object value, String key) {
        return value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
    }

    /** Missing values first, then false, true, numbers, strings and objects. */
    private static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) return rank;
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object o) {
        return o == null ? 0 : o instanceof Boolean ? 1 : o instanceof Number ? 2 : o instanceof String ? 3 : 4;
    }

    private static Object write(Object node, List<String> keys, int i, Object value) {
        if (i == keys.size()) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>(KEYS);
        Object child = write(map.get(keys.get(i)), keys, i + 1, value);
        if (child == null) map.remove(keys.get(i));
        else map.put(keys.get(i), child);
        return map.isEmpty() ? null : map;
    }

    /** Stored form: maps sorted by key, lists as maps keyed 0..n-1, no nulls or empty maps. */
    private static Object normalize(Object value) {
        if (value instanceof List) {
            Map<String, Object> map = new LinkedHashMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) map.put(String.valueOf(i), list.get(i));
            value = map;
        }
        if (!(value instanceof Map)) return value;
        Map<String, Object> map = new TreeMap<>(KEYS);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            Object child = normalize(e.getValue());
            if (child != null) map.put(String.valueOf(e.getKey()), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** A copy for readers: maps keyed exactly 0..n-1 come back as lists. */
    private static Object export(Object node) {
        // Only keys that are exactly 0..n-1 become a list, so keys 0, 1 and 3 stay a map; Firebase
        // also turns such mostly filled integer keys into a list padded with nulls, giving [a, b,
        // null, d].
        if (!(node instanceof Map)) return node;
        Map<String, Object> copy = new LinkedHashMap<>();
        boolean list = true;
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            list &= e.getKey().equals(String.valueOf(copy.size()));
            copy.put(e.getKey(), export(e.getValue()));
        }
        return list ? new ArrayList<>(copy.values()) : copy;
    }

    private static Long asNumber(String key) {
        // Up to ten digits are accepted, so "2147483648" counts as a number here, while Firebase
        // treats a key as a number only within the 32-bit int range.
        return key.matches("-?(0|[1-9][0-9]{0,9})") ? Long.valueOf(key) : null;
    }
}
