package app.firebase;

import app.websocket.ErrorLogger;

/**
 *
 * Handles setDefaultAsync failure
 */

public class DefaultsFailureListener implements y2.e_2
{
    /**
     * Wrapped so the log names the defaults step that failed.
     */
    @Override
    public void d(Exception e) {
        ErrorLogger.log(new RuntimeException("failed setDefaultsAsync", e), true);
    }
}
