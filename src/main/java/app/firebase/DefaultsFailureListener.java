/*
 * Logs a failed remote config defaults task, wrapping the cause in a RuntimeException whose
 * message names the step.
 */
package app.firebase;

import com.google.android.gms.tasks.OnFailureListener;
import app.websocket.ErrorLogger;

/**
 *
 * Handles setDefaultAsync failure
 */

public class DefaultsFailureListener implements OnFailureListener
{
    @Override
    public void onFailure(Exception e) {
        ErrorLogger.log(new RuntimeException("failed setDefaultsAsync", e), true);
    }
}
