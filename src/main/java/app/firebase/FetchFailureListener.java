package app.firebase;

import app.websocket.ErrorLogger;

/**
 *
 * Handles a failed remote config fetch
 */

public class FetchFailureListener implements y2.e_2
{
    /**
     * Wrapped with the same message FetchCompleteListener uses for an unsuccessful task.
     */
    @Override
    public void d(Exception e) {
        ErrorLogger.log(new RuntimeException("Failed config fetch", e), true);
    }
}
