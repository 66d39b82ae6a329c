// Stand-in for Firebase Analytics: records the events and the collection switch in memory and the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final List<String> events = new ArrayList<>();
    public final List<Bundle> params = new ArrayList<>();
    public boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Any name is recorded here, while Firebase Analytics drops events with invalid names or
     * parameters.
     */
    public synchronized void logEvent(String name, Bundle bundle) {
        if (!collectionEnabled) return;
        events.add(name);
        params.add(bundle == null ? new Bundle() : new Bundle(bundle));
        Log.i("FirebaseAnalytics", "event " + name + " " + bundle);
    }

    /**
     * The setting is not persisted here, while Firebase Analytics keeps it across restarts.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i("FirebaseAnalytics", "collection enabled " + enabled);
    }

    public static final class Event {
        public static final String LOGIN = "login";
        public static final String SEARCH = "search";
        public static final String SELECT_CONTENT = "select_content";
        public static final String SHARE = "share";
        public static final String SIGN_UP = "sign_up";
    }

    public static final class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String METHOD = "method";
        public static final String SEARCH_TERM = "search_term";
    }
}
