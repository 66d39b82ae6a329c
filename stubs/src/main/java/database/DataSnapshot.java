// Stand-in for Firebase Realtime Database DataSnapshot under a descriptive name (data = the snapshot's node).
package database;

import snapshot.IndexedNode;
import snapshot.Node;

public class DataSnapshot extends d5.DataSnapshot {
    public final IndexedNode data;

    public DataSnapshot(String key, Node node) {
        super(key, node);
        this.data = a_5;
    }
}
