// Stand-in for Firebase Realtime Database FirebaseDatabase: hands out references into one in-memory store.
package com.google.firebase.database;

import com.google.firebase.database.DatabaseReference;

import core.Path;
import core.Repo;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** The database config; frozen once the store is in use. */
    public final i5.g_2 config = new i5.g_2();
    /** The store, created on first use. */
    public Repo repo;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public synchronized DatabaseReference getReference(String path) {
        if (repo == null) {
            config.i = true;
            repo = Repo.open();
        }
        // Paths are not checked here, while Firebase rejects paths containing '.', '#', '$', '['
        // or ']'.
        return new DatabaseReference(repo, new Path(path));
    }
}
