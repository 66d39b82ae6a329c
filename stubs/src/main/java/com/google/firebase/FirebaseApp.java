// Stand-in for FirebaseApp: the one default app.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    public final FirebaseOptions options = new FirebaseOptions("myfitpage-standin");
    public final Components components = new Components();
    private boolean deleted;

    /**
     * This never throws, while FirebaseApp throws when no default app was initialized.
     */
    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    public void checkNotDeleted() {
        if (deleted) throw new IllegalStateException("FirebaseApp was deleted");
    }

    public Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
