// Stand-in for Firebase Realtime Database Query: a location of the in-memory store plus its ordering.
package com.google.firebase.database;

import core.EventRegistration;
import core.Path;
import core.Repo;
import query.ConnectionOptions;
import query.QuerySpec;

public class Query {
    public final Repo repo;
    public final Path path;
    protected final ConnectionOptions params;

    public Query(Repo repo, Path path, ConnectionOptions params) {
        this.repo = repo;
        this.path = path;
        this.params = params;
    }

    public QuerySpec getSpec() {
        return new QuerySpec(path, params);
    }

    public void addEventRegistration(EventRegistration registration) {
        repo.add(registration);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        addEventRegistration(new i5.b_2(repo, listener, getSpec()));
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.remove(listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.remove(listener);
    }

    public Query orderByChild(String child) {
        // A second orderBy call replaces the first here, while Firebase throws
        // IllegalArgumentException when orderBy calls are combined.
        return new Query(repo, path, new ConnectionOptions(child));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Query && ((Query) o).getSpec().equals(getSpec());
    }

    @Override
    public int hashCode() {
        return getSpec().hashCode();
    }

    @Override
    public String toString() {
        return getSpec().toString();
    }
}
