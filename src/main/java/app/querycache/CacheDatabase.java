package app.querycache;

/**
 * Storage behind the tracked query cache.
 */
public interface CacheDatabase {
}
