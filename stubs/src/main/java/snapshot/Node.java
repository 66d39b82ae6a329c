// Stand-in for Firebase Realtime Database snapshot.Node: an immutable value of the tree (Map, List, Long, Double, Boolean, String or null).
package snapshot;

import java.util.Map;
import java.util.Objects;

public final class Node {
    private final Object value;

    public Node(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public Node getChild(ChildKey key) {
        return new Node(value instanceof Map ? ((Map<?, ?>) value).get(key.asString()) : null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Node && Objects.equals(((Node) o).value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
