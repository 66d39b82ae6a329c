// Stand-in for Firebase Realtime Database core.Path: a slash-separated location in the tree.
package core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import snapshot.ChildKey;

public final class Path {
    public static final Path EMPTY = new Path("");

    private final List<String> keys;

    public Path(String path) {
        List<String> list = new ArrayList<>();
        for (String key : path.split("/")) if (!key.isEmpty()) list.add(key);
        keys = Collections.unmodifiableList(list);
    }

    public Path(ChildKey key) {
        this(key.asString());
    }

    private Path(List<String> keys) {
        this.keys = keys;
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }

    public ChildKey front() {
        return isEmpty() ? null : new ChildKey(keys.get(0));
    }

    public Path popFront() {
        return isEmpty() ? this : new Path(keys.subList(1, keys.size()));
    }

    public Path child(String path) {
        List<String> list = new ArrayList<>(keys);
        list.addAll(new Path(path).keys);
        return new Path(Collections.unmodifiableList(list));
    }

    public List<String> keys() {
        return keys;
    }

    /**
     * Gives the last key as a String, where the database's Path gives it as a ChildKey.
     */
    public String back() {
        return isEmpty() ? null : keys.get(keys.size() - 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Path && ((Path) o).keys.equals(keys);
    }

    @Override
    public int hashCode() {
        return keys.hashCode();
    }

    @Override
    public String toString() {
        return isEmpty() ? "/" : "/" + String.join("/", keys);
    }
}
