/*
 * Logs a failed remote config fetch by wrapping the cause in a RuntimeException labelled "Failed
 * config fetch".
 */
package app.firebase;

import com.google.android.gms.tasks.OnFailureListener;
import app.websocket.ErrorLogger;

/**
 *
 * Handles a failed remote config fetch
 */

public class FetchFailureListener implements OnFailureListener
{
    @Override
    public void onFailure(Exception e) {
        ErrorLogger.log(new RuntimeException("Failed config fetch", e), true);
    }
}
