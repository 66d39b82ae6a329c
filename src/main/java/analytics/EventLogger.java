/*
 * Single-method sink: implementations receive an event name and its Bundle of parameters.
 */
package analytics;

import android.os.Bundle;

/**
 * Receives analytics events.
 */
public interface EventLogger {
    void logEvent(String name, Bundle params);
}
