/*
 * One listener per query: adding another listener under an equal query replaces the earlier entry
 * in the map.
 */
package tracking;

import com.google.firebase.database.Query;
import com.google.firebase.database.ChildEventListener;
import java.util.HashMap;
import java.util.Map;

/**
 * The history listeners registered, by the query they listen to, so they can be removed again.
 */
public class RequestTracker {
    public final Map<Query, ChildEventListener> listeners = new HashMap<>();
}
