/*
 * Orders tracked queries by last-use time, oldest first; the cache passed to the constructor is
 * ignored.
 */
package app.querycache;

import java.util.Comparator;

public class LastUseComparator implements Comparator<TrackedQuery> {

    public LastUseComparator(TrackedQueryCache cache) {}

    @Override
    public int compare(TrackedQuery a, TrackedQuery b) {
        return a.lastUse < b.lastUse ? -1 : a.lastUse == b.lastUse ? 0 : 1;
    }
}
