// Stand-in for the Firebase Remote Config fetch continuation (obfuscated name): there is no server, so a fetch brings nothing new.
package m1;

import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.internal.a_2;

public class i_2 implements com.google.android.gms.tasks.Continuation {
    public final a_2 handler;
    public final long minimumFetchIntervalInSeconds;

    public i_2(a_2 handler, long minimumFetchIntervalInSeconds) {
        this.handler = handler;
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    /** Given the cached fetched config: records the fetch time once the interval has passed and answers the same config. */
    @Override
    public Object then(com.google.android.gms.tasks.Task cached) {
        SharedPreferences prefs = handler.g.a;
        long now = System.currentTimeMillis();
        long last = prefs.getLong("last_fetch_time_in_millis", -1L);
        if (last < 0 || now - last >= minimumFetchIntervalInSeconds * 1000L) {
            prefs.edit().putLong("last_fetch_time_in_millis", now).apply();
        }
        return com.google.android.gms.tasks.Tasks.forResult(cached.isSuccessful() ? cached.getResult() : null);
    }
}
