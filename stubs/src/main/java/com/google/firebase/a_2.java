// Stand-in for FirebaseApp (obfuscated name): c() = getInstance, a() = checkNotDeleted, c = options, d = component runtime.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

public class a_2 {
    public final FirebaseOptions c = new FirebaseOptions("myfitpage-standin");
    public final Components d = new Components();
    private boolean deleted;

    public static a_2 c() {
        return FirebaseApp.c();
    }

    public void a() {
        if (deleted) throw new IllegalStateException("FirebaseApp was deleted");
    }

    public Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
