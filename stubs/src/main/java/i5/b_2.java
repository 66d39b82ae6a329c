// Stand-in for Firebase Realtime Database ChildEventRegistration (obfuscated name): calls a child listener for each added, changed or removed child.
package i5;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import core.EventRegistration;
import core.Repo;
import query.QuerySpec;

public class b_2 extends EventRegistration {
    private final com.google.firebase.database.ChildEventListener listener;

    public b_2(Repo repo, com.google.firebase.database.ChildEventListener listener, QuerySpec spec) {
        super(repo, spec);
        this.listener = listener;
    }

    @Override
    public Object listener() {
        return listener;
    }

    /**
     * Never calls onChildMoved, and previous names follow the map's iteration order; Firebase
     * sorts children by the query's order and reports moves.
     */
    @Override
    public void raise(Object before, Object after) {
        Map<String, Object> old = before instanceof Map ? (Map<String, Object>) before : Collections.emptyMap();
        Map<String, Object> now = after instanceof Map ? (Map<String, Object>) after : Collections.emptyMap();
        for (Map.Entry<String, Object> e : old.entrySet())
            if (isActive() && !now.containsKey(e.getKey())) listener.onChildRemoved(snapshot(e.getKey(), e.getValue()));
        String previous = null;
        for (Map.Entry<String, Object> e : now.entrySet()) {
            if (!isActive()) return;
            if (!old.containsKey(e.getKey())) listener.onChildAdded(snapshot(e.getKey(), e.getValue()), previous);
            else if (!Objects.equals(old.get(e.getKey()), e.getValue())) listener.onChildChanged(snapshot(e.getKey(), e.getValue()), previous);
            previous = e.getKey();
        }
    }
}
