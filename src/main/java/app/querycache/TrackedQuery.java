/*
 * Immutable record of a tracked query; a change is made by building a new instance, as asComplete
 * does.
 */
package app.querycache;

import query.QuerySpec;

/**
 * A query the cache keeps track of: when it was last used, whether its data is complete and
 * whether a listener is attached to it.
 */
public final class TrackedQuery {
    public final long id;
    public final QuerySpec querySpec;
    public final long lastUse;
    public final boolean complete;
    public final boolean active;

    public TrackedQuery(long id, QuerySpec querySpec, long lastUse, boolean complete, boolean active) {
        this.id = id;
        this.querySpec = querySpec;
        this.lastUse = lastUse;
        this.complete = complete;
        this.active = active;
    }

    /**
     * Copies every field but sets complete to true; the original is untouched, so callers must
     * keep the returned object.
     */
    public TrackedQuery asComplete() {
        return new TrackedQuery(id, querySpec, lastUse, true, active);
    }
}
