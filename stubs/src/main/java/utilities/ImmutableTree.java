// Stand-in for Firebase Realtime Database utilities.ImmutableTree: a persistent tree of values by path.
package utilities;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import core.Path;
import snapshot.ChildKey;

public class ImmutableTree<T> implements Iterable<Map.Entry<Path, T>> {
    public final T value;
    public final Map<ChildKey, ImmutableTree<T>> children;

    public ImmutableTree(T value) {
        this(value, Collections.emptyMap());
    }

    public ImmutableTree(T value, Map<ChildKey, ImmutableTree<T>> children) {
        this.value = value;
        this.children = Collections.unmodifiableMap(children);
    }

    public T get(Path path) {
        ImmutableTree<T> tree = subtree(path);
        return tree == null ? null : tree.value;
    }

    public ImmutableTree<T> subtree(Path path) {
        if (path.isEmpty()) return this;
        ImmutableTree<T> child = children.get(path.front());
        return child == null ? new ImmutableTree<>(null) : child.subtree(path.popFront());
    }

    public ImmutableTree<T> set(Path path, T newValue) {
        if (path.isEmpty()) return new ImmutableTree<>(newValue, children);
        ChildKey front = path.front();
        ImmutableTree<T> child = children.get(front);
        if (child == null) child = new ImmutableTree<>(null);
        // Children keep insertion order, whereas Firebase keeps them sorted by key, so iteration
        // and toString order can differ.
        Map<ChildKey, ImmutableTree<T>> newChildren = new LinkedHashMap<>(children);
        newChildren.put(front, child.set(path.popFront(), newValue));
        return new ImmutableTree<>(value, newChildren);
    }

    /** The shortest path along relativePath whose value matches, or null. */
    public Path findMatchingPath(Path relativePath, Filter<? super T> filter) {
        if (value != null && filter.matches(value)) return Path.EMPTY;
        if (relativePath.isEmpty()) return null;
        ChildKey front = relativePath.front();
        ImmutableTree<T> child = children.get(front);
        if (child == null) return null;
        Path found = child.findMatchingPath(relativePath.popFront(), filter);
        return found == null ? null : new Path(front).child(found.toString());
    }

    @Override
    public Iterator<Map.Entry<Path, T>> iterator() {
        List<Map.Entry<Path, T>> list = new ArrayList<>();
        collect(Path.EMPTY, list);
        return list.iterator();
    }

    private void collect(Path path, List<Map.Entry<Path, T>> list) {
        if (value != null) list.add(new AbstractMap.SimpleImmutableEntry<>(path, value));
        for (Map.Entry<ChildKey, ImmutableTree<T>> e : children.entrySet())
            e.getValue().collect(path.child(e.getKey().asString()), list);
    }

    @Override
    public String toString() {
        return "ImmutableTree { value=" + value + ", children=" + children + " }";
    }

    public interface TreeVisitor<T, R> {
        R visit(Path relativePath, T value, R accum);
    }
}
