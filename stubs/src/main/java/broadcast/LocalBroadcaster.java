// Stand-in for LocalBroadcastManager under the app's name (getInstance/sendBroadcast): the same registry as u0.a_2.
package broadcast;

import android.content.Context;
import android.content.Intent;

public class LocalBroadcaster {

    private final u0.a_2 manager;

    private LocalBroadcaster(u0.a_2 manager) {
        this.manager = manager;
    }

    public static LocalBroadcaster getInstance(Context context) {
        return new LocalBroadcaster(u0.a_2.a(context));
    }

    public boolean sendBroadcast(Intent intent) {
        return manager.c(intent);
    }
}
