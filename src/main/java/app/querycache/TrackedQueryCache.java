/*
 * Holds tracked queries in an immutable tree keyed by path, where each node maps connection
 * options to one query, and mirrors every save into a trackedQueries SQLite table. The constructor
 * first resets the active flags inside a transaction, then reads all rows back in id order and
 * rebuilds both the tree and the next free id. Callers use track to create or refresh a query,
 * which runs through save and putQuery, and they use find, isComplete and filter to read the tree.
 * The database is always cast to SqliteCacheDatabase, so any other CacheDatabase implementation
 * fails with ClassCastException.
 */
package app.querycache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import storage.SqliteCacheDatabase;

import core.Path;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import utilities.Clock;
import utilities.Filter;
import utilities.ImmutableTree;

import query.ConnectionOptions;
import query.QuerySpec;

import options.CacheOptions;

import json.Json;

/**
 * Keeps tracked queries in a tree keyed by path and persists them in the cache database.
 */
public class TrackedQueryCache {
    /**
     * Declared as CacheDatabase, but it is cast to SqliteCacheDatabase at each use.
     */
    public final CacheDatabase database;
    public final Clock clock;
    public final CacheOptions options;

    /**
     * Reassigned with the tree returned by set whenever a new path is added; the per-path maps are
     * HashMaps that are updated in place.
     */
    public ImmutableTree<Map<ConnectionOptions, TrackedQuery>> queryTree;

    /**
     * Next id for a new query. The constructor raises it past the highest stored id, so rows with
     * ids 3 and 7 leave it at 8.
     */
    public long nextId = 0;

    /**
     * Matches a node whose default-options query is complete; isComplete uses it to treat a whole
     * path as loaded.
     */
    public final static
        Filter<Map<ConnectionOptions, TrackedQuery>> completeDefaultFilter = new Filter<Map<ConnectionOptions, TrackedQuery>>() {
            @Override
            public boolean matches(Map<ConnectionOptions, TrackedQuery> value) {
                TrackedQuery tq = value.get(ConnectionOptions.DEFAULT);
                return tq != null && tq.complete;
            }
        };

    /**
     * Matches a node whose default-options query is active.
     */
    public final static
        Filter<Map<ConnectionOptions, TrackedQuery>> activeDefaultFilter = new Filter<Map<ConnectionOptions, TrackedQuery>>() {
            @Override
            public boolean matches(Map<ConnectionOptions, TrackedQuery> value) {
                TrackedQuery tq = value.get(ConnectionOptions.DEFAULT);
                return tq != null && tq.active;
            }
        };

    /**
     * Selects inactive queries when passed to filter().
     */
    public final static
        Filter<TrackedQuery> inactiveFilter = new Filter<TrackedQuery>() {
            @Override
            public boolean matches(TrackedQuery value) {
                return !value.active;
            }
    };

    /**
     * Selects active queries when passed to filter().
     */
    public final static
    Filter<TrackedQuery> activeFilter = new Filter<TrackedQuery>() {
        @Override
        public boolean matches(TrackedQuery value) {
            return value.active;
        }

    };

    public TrackedQueryCache(
            CacheDatabase database,
            CacheOptions options,
            Clock clock
    ) {
        this.database = database;
        this.options = options;
        this.clock = clock;
        this.queryTree = new ImmutableTree<>(null);
        // resetActiveQueries runs inside a single transaction; without setTransactionSuccessful,
        // endTransaction rolls the change back.
        try {
            ((SqliteCacheDatabase) this.database).beginTransaction();
            long now = this.clock.currentTime();
            ((SqliteCacheDatabase) this.database).resetActiveQueries(now);
            ((SqliteCacheDatabase) this.database).db.setTransactionSuccessful();
        }
        finally {
            ((SqliteCacheDatabase) this.database).endTransaction();
        }

        SqliteCacheDatabase storage = (SqliteCacheDatabase) this.database;
        String[] columns = {"id", "path", "queryParams", "lastUse", "complete", "active"};
        long start = System.currentTimeMillis();
        // Rows come back sorted by id, so putQuery later receives the queries in ascending id
        // order.
        Cursor cursor = storage.db.query("trackedQueries", columns, null, null, null, null, "id");
        List<TrackedQuery> trackedQueries = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                Path path = new Path(cursor.getString(1));
                String paramsJson = cursor.getString(2);
                Map<String, Object> params;
                try {
                    // A row whose parameter JSON cannot be parsed aborts construction with a
                    // RuntimeException.
                    params = Json.parseMap(paramsJson);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                QuerySpec spec = QuerySpec.fromParams(path, params);
                long lastUse = cursor.getLong(3);
                // Flags are stored as integers, and any nonzero value means true.
                boolean complete = cursor.getInt(4) != 0;
                boolean active = cursor.getInt(5) != 0;
                trackedQueries.add(new TrackedQuery(id, spec, lastUse, complete, active));
            }
            long duration = System.currentTimeMillis() - start;
            if (storage.logger.logsDebug()) {
                storage.logger.debug(String.format(Locale.US, "Loaded %d tracked queries in %dms",
                        Integer.valueOf(trackedQueries.size()), Long.valueOf(duration)), null);
            }
        } finally {
            // The cursor is closed in finally, so a parse failure still releases it.
            cursor.close();
        }

        for (TrackedQuery tq : trackedQueries) {
            // Taking the maximum keeps nextId above every loaded id, whatever order the ids arrive
            // in.
            this.nextId = Math.max(tq.id + 1, this.nextId);
            this.putQuery(tq);
        }
    }

    /**
     * Adds the query to the map for its path, creating and storing that map first if the path has
     * none. An existing entry with the same options is overwritten.
     */
    public final void putQuery(TrackedQuery tq) {
        if (tq.querySpec.loadsAllData()) {
            tq.querySpec.isDefault();
        }

        Map<ConnectionOptions, TrackedQuery> queries = this.queryTree.get(tq.querySpec.path);
        if (queries == null) {
            queries = new HashMap<>();
            this.queryTree = this.queryTree.set(tq.querySpec.path, queries);
        } else {
            TrackedQuery existing = queries.get(tq.querySpec.params);

            if (existing != null) {
                int order = existing.id < tq.id ? -1 : existing.id == tq.id ? 0 : 1;
            }
        }
        queries.put(tq.querySpec.params, tq);
    }

    /**
     * Load-all specs are looked up as the path's default query, so all such specs for one path
     * share a single entry. Returns null when either the path or the options are absent.
     */
    public TrackedQuery find(QuerySpec querySpec) {
        if (querySpec.loadsAllData()) {
            querySpec = QuerySpec.defaultQuery(querySpec.path);
        }

        Map<ConnectionOptions, TrackedQuery> queries = this.queryTree.get(querySpec.path);

        return (queries != null) ? queries.get(querySpec.params) : null;
    }

    /**
     * A complete default query found by findMatchingPath for this path answers true for any spec.
     * Otherwise a load-all spec counts as incomplete, and a filtered spec needs its own complete
     * entry.
     */
    public boolean isComplete(QuerySpec querySpec) {
        if (queryTree.findMatchingPath(querySpec.path,  completeDefaultFilter) != null) {
            return true;
        }

        if (querySpec.loadsAllData()) {
            return false;
        }

        Map<ConnectionOptions, TrackedQuery> queries = queryTree.get(querySpec.path);

        return (queries != null && queries.containsKey(querySpec.params) && queries.get(querySpec.params).complete);
    }

    /**
     * Updates the in-memory tree first, then writes the row with CONFLICT_REPLACE, so a row that
     * conflicts on a unique column is replaced rather than rejected.
     */
    public final void save(TrackedQuery query) {
        this.putQuery(query);
        SqliteCacheDatabase storage = (SqliteCacheDatabase) this.database;
        long start = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("id", Long.valueOf(query.id));
        values.put("path", SqliteCacheDatabase.toStoragePath(query.querySpec.path));
        ConnectionOptions params = query.querySpec.params;
        // The serialized parameters are computed once and cached on the params object
        if (params.cachedJson == null) {
            try {
                params.cachedJson = Json.serialize(params.toMap());
            } catch (IOException e) {
                // A serialization failure surfaces as an unchecked RuntimeException.
                throw new RuntimeException(e);
            }
        }
        values.put("queryParams", params.cachedJson);
        values.put("lastUse", Long.valueOf(query.lastUse));
        // The constructor reads these flags back with getInt and treats any nonzero value as true.
        values.put("complete", Boolean.valueOf(query.complete));
        values.put("active", Boolean.valueOf(query.active));
        storage.db.insertWithOnConflict("trackedQueries", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        long duration = System.currentTimeMillis() - start;
        if (storage.logger.logsDebug()) {
            storage.logger.debug(String.format(Locale.US, "Saved new tracked query in %dms", Long.valueOf(duration)), null);
        }
    }

    /**
     * Refreshes lastUse and the active flag of an existing query while keeping its id and complete
     * flag, or creates an incomplete query with the next id; in both cases the result is saved.
     * For example, with nextId at 8 and no match, the new query gets id 8 and nextId becomes 9.
     */
    public final void track(QuerySpec querySpec, boolean active) {
        if (querySpec.loadsAllData()) {
            querySpec = QuerySpec.defaultQuery(querySpec.path);
        }

        TrackedQuery trackedQuery = this.find(querySpec);
        long lastUse = this.clock.currentTime();
        if (trackedQuery != null) {
            long id = trackedQuery.id;
            QuerySpec spec = trackedQuery.querySpec;
            boolean complete = trackedQuery.complete;
            // A stored spec that loads all data must be in its default form, or track throws.
            if (spec.loadsAllData() && !spec.isDefault()) {
                throw new IllegalArgumentException("Can't create TrackedQuery for a non-default query that loads all data");
            }
            trackedQuery = new TrackedQuery(id, spec, lastUse, complete, active);
        } else {
            long id = this.nextId++;
            trackedQuery = new TrackedQuery(id, querySpec, lastUse, false, active);
        }
        this.save(trackedQuery);
    }

    /**
     * Walks every path in the tree and collects each query the filter accepts, so
     * filter(activeFilter) returns all active queries; an empty tree gives an empty list.
     */
    public final List<TrackedQuery> filter(Filter<TrackedQuery> filter) {
        List<TrackedQuery> matches = new ArrayList<>();
        Iterator<Map.Entry<Path, Map<ConnectionOptions, TrackedQuery>>> iter = this.queryTree.iterator();

        while (iter.hasNext()) {
            Map.Entry<Path, Map<ConnectionOptions, TrackedQuery>> value = iter.next();
            Map<ConnectionOptions, TrackedQuery> queries = value.getValue();
            for (TrackedQuery qi : queries.values()) {
                if (filter.matches(qi)) {
                    matches.add(qi);
                }
            }
        }

        return matches;
    }

}
