// Stand-in for Firebase Realtime Database core.EventRegistration: one listener attached to one query of the store.
package core;

import com.google.firebase.database.DataSnapshot;
import query.QuerySpec;
import snapshot.Node;

public abstract class EventRegistration {
    public final Repo repo;
    public final QuerySpec spec;
    volatile boolean removed;
    boolean started;
    Object view;

    protected EventRegistration(Repo repo, QuerySpec spec) {
        this.repo = repo;
        this.spec = spec;
    }

    /** The listener this registration calls (what removeEventListener is given). */
    public abstract Object listener();

    /** Raises the listener's events for a change of the query's result from before to after; runs on the main thread. */
    public abstract void raise(Object before, Object after);

    protected boolean isActive() {
        return !removed;
    }

    protected static DataSnapshot snapshot(String key, Object value) {
        return new DataSnapshot(key, new Node(value));
    }
}
