// Stand-in for Firebase Realtime Database DataSnapshot (plain name of d5.b_2).
package d5;

import snapshot.Node;

public class DataSnapshot extends b_2 {
    public DataSnapshot(String key, Node node) {
        super(key, node);
    }
}
