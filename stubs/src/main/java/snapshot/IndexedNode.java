// Stand-in for Firebase Realtime Database snapshot.IndexedNode: the node a DataSnapshot holds (read as e or node).
package snapshot;

public final class IndexedNode {
    public final Node e;
    public final Node node;

    public IndexedNode(Node node) {
        this.e = node;
        this.node = node;
    }
}
