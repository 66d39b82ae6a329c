// Stand-in for Firebase Crashlytics: records the collection switch and non-fatal reports in memory and the log.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    public final List<Throwable> reports = new ArrayList<>();
    /**
     * Starts false here, while Crashlytics collects by default unless the manifest turns it off.
     */
    public boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i("FirebaseCrashlytics", "collection enabled " + enabled);
    }

    public synchronized void recordException(Throwable throwable) {
        if (!collectionEnabled) return;
        reports.add(throwable);
        Log.w("FirebaseCrashlytics", "non-fatal", throwable);
    }
}
