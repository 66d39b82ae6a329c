/*
 * Registers a listener on a Firebase query and turns the raw value it receives into typed objects.
 * deliver asks isCollection whether the value is one record or a map of records, turns each record
 * into a T, and reports the full list, null for no value, or a cancellation carrying the records
 * done so far.
 */
package app.firebase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import d5.n_2;
import com.google.firebase.database.Query;
import database.ValueListener;
import i5.o0_2;

/**
 * Reads a location once and hands its value to a listener as a list of objects of the given
 * type: the value itself, or one object per child when the location holds a collection.
 */
public class QueryCallback<T> {

    /**
     * Starts the query. Every caller passes mode 2, a single read.
     */
    public QueryCallback(Query query, final Class<T> type, int mode, final QueryListener<T> listener) {
        query.addEventRegistration(new o0_2(query.repo, new n_2(query, new ValueListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                deliver(snapshot.node.e.getValue(), type, listener);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled query has no partial results, so null is passed.
                listener.onQueryCancelled(error, null);
            }
        }), query.getSpec()));
    }

    /**
     * A missing value gives null. A mapping failure cancels with the objects mapped so far.
     */
    private static <T> void deliver(Object value, Class<T> type, QueryListener<T> listener) {
        if (value == null) {
            listener.onQueryResult(null);
            return;
        }
        // Map values keep the map's iteration order; a scalar or a single record becomes a
        // one-element list.
        List<?> records = isCollection(value, type) ? new ArrayList<>(((Map<?, ?>) value).values()) : Collections.singletonList(value);
        List<T> results = new ArrayList<>(records.size());
        try {
            // Example: a map of two records whose second fails gives onQueryCancelled with a list
            // holding only the first.
            for (Object record : records) results.add(m5.b_2.b(record, type));
        } catch (RuntimeException e) {
            listener.onQueryCancelled(DatabaseError.fromException(e), results);
            return;
        }
        listener.onQueryResult(results);
    }

    /**
     * A map none of whose keys names a field or setter of the type holds one record per child.
     */
    private static boolean isCollection(Object value, Class<?> type) {
        if (!(value instanceof Map)) return false;
        for (Object key : ((Map<?, ?>) value).keySet()) {
            // Keys are matched case-insensitively against public fields and public setters,
            // inherited ones included, and one match makes the map a single record. For a type
            // with a public field name, {name: x} is one record.
            for (Field field : type.getFields()) if (field.getName().equalsIgnoreCase(key.toString())) return false;
            for (Method method : type.getMethods()) if (method.getName().equalsIgnoreCase("set" + key)) return false;
        }
        // An empty map has no keys to match, so it counts as a collection and yields an empty
        // list.
        return true;
    }

    public interface QueryListener<T> {
        void onQueryResult(List<T> results);

        void onQueryCancelled(DatabaseError error, List<T> partialResults);
    }
}
