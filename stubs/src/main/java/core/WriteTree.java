// Stand-in for Firebase Realtime Database core.CompoundWrite: the values written at several paths below one location.
package core;

import snapshot.ChildKey;
import snapshot.Node;
import utilities.ImmutableTree;

public final class WriteTree {
    public final ImmutableTree<Node> writes;

    public WriteTree(ImmutableTree<Node> writes) {
        this.writes = writes;
    }

    public boolean isEmpty() {
        return !writes.iterator().hasNext();
    }

    /** The value written at this location itself, or null when only deeper paths were written. */
    public Node rootNode() {
        return writes.value;
    }

    /** The writes below path; a write at or above path gives its part for path. */
    public WriteTree childWrite(Path path) {
        Path covering = writes.findMatchingPath(path, node -> true);
        if (covering == null) return new WriteTree(writes.subtree(path));
        Node node = writes.get(covering);
        for (String key : path.keys().subList(covering.keys().size(), path.keys().size())) node = node.getChild(new ChildKey(key));
        return new WriteTree(new ImmutableTree<>(node));
    }

    @Override
    public String toString() {
        return "WriteTree " + writes;
    }
}
