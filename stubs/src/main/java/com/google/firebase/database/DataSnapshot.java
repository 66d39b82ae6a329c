// Stand-in for Firebase Realtime Database DataSnapshot: a key and the value stored under it.
package com.google.firebase.database;

import snapshot.IndexedNode;
import snapshot.Node;

public class DataSnapshot {
    public final IndexedNode node;
    private final String key;

    public DataSnapshot(String key, Node node) {
        this.key = key;
        this.node = new IndexedNode(node);
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + this.node.node + " }";
    }
}
