/*
 * Logs non-fatal exceptions at error or warning level and forwards them to Crashlytics when a
 * reporter is set; the other logging methods all forward to log.
 */
package app.websocket;

import android.util.Log;
import android.util.Patterns;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Reports caught (non-fatal) exceptions: always to the log, and to Crashlytics once the user has
 * opted in (crashlytics is set by OptInsDialogFragment.applyConsent; null means reporting is off).
 * The flag is false for expected, low-severity events.
 */
public final class ErrorLogger {
    public static final String TAG = "ErrorLogger";
    public static FirebaseCrashlytics crashlytics;

    public static void log(Throwable e, boolean severe) {
        if (severe) Log.e(TAG, "non-fatal", e);
        else Log.w(TAG, "non-fatal", e);
        // The reporter is copied to a local once, so a reporter cleared between the check and the
        // call is not used.
        FirebaseCrashlytics reporter = crashlytics;
        // A null exception is still logged but never recorded.
        if (reporter != null && e != null) reporter.recordException(e);
    }

    public static void logException(Throwable e, boolean severe) {
        log(e, severe);
    }

    public static void report(Throwable e, boolean severe) {
        log(e, severe);
    }

    public static void recordException(Throwable e, boolean severe) {
        log(e, severe);
    }

    public static void logError(Throwable e, boolean severe) {
        log(e, severe);
    }

    public static boolean isValidEmail(String email) {
        // The whole string must match the platform's e-mail pattern; null gives false.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
