// Stand-in for Firebase Remote Config FirebaseRemoteConfig (obfuscated name): defaults, fetched and active values in memory.
package m6;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import com.google.firebase.remoteconfig.internal.ConfigCacheClient;

public class d_2 extends settings.ConfigClient {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    public final Context a;
    public final Executor c = com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD;
    /** The defaults. */
    public final ConfigCacheClient f = new ConfigCacheClient();
    public final com.google.firebase.remoteconfig.internal.a_2 g;
    private n6.c_2 active;

    public d_2(Context context) {
        a = context;
        g = new com.google.firebase.remoteconfig.internal.a_2(context, c);
    }

    public boolean a(String key) {
        return getBoolean(key);
    }

    public long b(String key) {
        return getLong(key);
    }

    public boolean getBoolean(String key) {
        return TRUE.matcher(getString(key).trim()).matches();
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The active (fetched and activated) value, else the default, else "". */
    public synchronized String getString(String key) {
        if (active != null && active.configs.has(key)) return active.configs.optString(key);
        n6.c_2 defaults = f.container;
        return defaults != null ? defaults.configs.optString(key, "") : "";
    }

    /** Makes the last fetched values the active ones; the result says whether they changed. */
    public synchronized com.google.android.gms.tasks.Task<Boolean> activate() {
        n6.c_2 fetched = g.e.container;
        // Containers are compared by identity and the active one is kept only in memory, whereas
        // Firebase compares fetch times and also writes the activated values to its on-disk cache.
        if (fetched == null || fetched == active) return com.google.android.gms.tasks.Tasks.forResult(false);
        active = fetched;
        return com.google.android.gms.tasks.Tasks.forResult(true);
    }
}
