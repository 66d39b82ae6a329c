// Stand-in for Firebase Realtime Database view.QueryParams: how a query orders its children (by key when orderBy is null).
package query;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class ConnectionOptions {
    public static final ConnectionOptions DEFAULT = new ConnectionOptions(null);

    /** Child the query orders by, or null for key order. */
    public final String orderBy;
    public String cachedJson;

    public ConnectionOptions(String orderBy) {
        this.orderBy = orderBy;
    }

    public static ConnectionOptions fromMap(Map<String, Object> map) {
        // Only the index entry is read, so any range or limit entries in the map are dropped.
        Object index = map == null ? null : map.get("i");
        return index == null ? DEFAULT : new ConnectionOptions(index.toString());
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        if (orderBy != null) map.put("i", orderBy);
        return map;
    }

    /** No range or limit is supported, so every query loads all data of its location. */
    public boolean loadsAllData() {
        return true;
    }

    public boolean isDefault() {
        return orderBy == null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConnectionOptions && Objects.equals(((ConnectionOptions) o).orderBy, orderBy);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(orderBy);
    }

    @Override
    public String toString() {
        return toMap().toString();
    }
}
