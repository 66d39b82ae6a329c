// Stand-in for Firebase Realtime Database DatabaseReference: writes to the in-memory store.
package com.google.firebase.database;

import com.google.firebase.database.Query;

import java.util.Map;

import core.Path;
import core.Repo;
import query.ConnectionOptions;

public class DatabaseReference extends Query {
    public DatabaseReference(Repo repo, Path path) {
        super(repo, path, ConnectionOptions.DEFAULT);
    }

    /**
     * The task is complete on return here, while Firebase completes it once the server confirms
     * the write.
     */
    public com.google.android.gms.tasks.Task<Void> updateChildren(Map<String, Object> values) {
        return repo.update(path, values);
    }

    public com.google.android.gms.tasks.Task<Void> setValue(Object value) {
        return repo.set(path, value);
    }

    public DatabaseReference push() {
        return new DatabaseReference(repo, path.child(repo.pushKey()));
    }

    public String getKey() {
        return path.back();
    }
}
