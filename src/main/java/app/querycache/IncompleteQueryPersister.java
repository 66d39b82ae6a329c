/*
 * Tree visitor that walks each path's map of tracked queries and passes every unfinished one,
 * marked complete, to the cache. The cache both updates its tree and writes the row to storage.
 */
package app.querycache;

import core.Path;

import utilities.ImmutableTree;

import query.ConnectionOptions;

import java.util.Map;

public class IncompleteQueryPersister
        implements ImmutableTree.TreeVisitor<Map<ConnectionOptions, TrackedQuery>, Void> {
    public final TrackedQueryCache cache;

    /**
     * Saves a completed copy of every query at this node that is not complete yet.
     */
    @Override
    public Void visit(
            Path relativePath,
            Map<ConnectionOptions, TrackedQuery> value,
            Void aVoid
    ) {
        for (Map.Entry<ConnectionOptions, TrackedQuery> entry : value.entrySet()) {
            TrackedQuery trackedQuery = entry.getValue();
            // Already-complete queries are skipped, which avoids rewriting rows that would not
            // change.
            if (!trackedQuery.complete) {
                TrackedQuery update = trackedQuery.asComplete();
                // save puts the completed copy into the cache's tree and writes it to the
                // trackedQueries table.
                this.cache.save(update);
            }
        }
        return null;
    }

    public IncompleteQueryPersister(TrackedQueryCache cache) {
        this.cache = cache;
    }

}
