package tracking;

import java.util.HashMap;
import java.util.Map;

/**
 * The history listeners registered, by the query they listen to, so they can be removed again.
 */
public class RequestTracker {
    public final Map<d5.o_2, d5.a_2> listeners = new HashMap<>();
}
