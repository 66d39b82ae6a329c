// Stand-in for Firebase Realtime Database ValueEventRegistration: calls a value listener with the whole value at its location.
package i5;

import core.EventRegistration;
import core.Repo;
import query.QuerySpec;

public class ValueEventRegistration extends EventRegistration {
    private final com.google.firebase.database.ValueEventListener listener;

    public ValueEventRegistration(Repo repo, com.google.firebase.database.ValueEventListener listener, QuerySpec spec) {
        super(repo, spec);
        this.listener = listener;
    }

    @Override
    public Object listener() {
        return listener;
    }

    @Override
    public void raise(Object before, Object after) {
        listener.onDataChange(snapshot(spec.path.back(), after));
    }
}
