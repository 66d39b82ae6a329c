package events;

/**
 * Publishes events to subscribers (kept by DataCollectionPrefs).
 */
public interface EventPublisher {
}
