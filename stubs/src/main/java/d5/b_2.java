// Stand-in for Firebase Realtime Database DataSnapshot (obfuscated name): a key and the value stored under it.
package d5;

import snapshot.IndexedNode;
import snapshot.Node;

public class b_2 {
    public final IndexedNode a_5;
    private final String key;

    public b_2(String key, Node node) {
        this.key = key;
        this.a_5 = new IndexedNode(node);
    }

    /** getKey */
    public String a() {
        return key;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + a_5.node + " }";
    }
}
