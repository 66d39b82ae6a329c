// Stand-in for androidx.localbroadcastmanager LocalBroadcastManager (obfuscated u0.a_2): a = getInstance, b = register, c = send, d = unregister; delivered on the main looper.
package u0;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    private static a_2 instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object[]> receivers = new ArrayList<>();

    private a_2(Context context) {
        this.context = context;
    }

    public static synchronized a_2 a(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different application context replaces the shared instance and drops its receivers,
        // unlike AndroidX, which keeps one instance for the whole process.
        if (instance == null || instance.context != app) instance = new a_2(app);
        return instance;
    }

    public synchronized void b(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(new Object[]{receiver, filter});
    }

    /** Queues the intent for every receiver whose filter matches; true if there was one. */
    public synchronized boolean c(final Intent intent) {
        boolean any = false;
        for (Object[] r : receivers) {
            if (((IntentFilter) r[1]).match(context.getContentResolver(), intent, false, "LocalBroadcast") < 0) continue;
            final BroadcastReceiver receiver = (BroadcastReceiver) r[0];
            any = true;
            handler.post(new Runnable() {
                public void run() {
                    if (isRegistered(receiver)) receiver.onReceive(context, intent);
                }
            });
        }
        return any;
    }

    public synchronized void d(BroadcastReceiver receiver) {
        for (int i = receivers.size() - 1; i >= 0; i--) {
            if (receivers.get(i)[0] == receiver) receivers.remove(i);
        }
    }

    private synchronized boolean isRegistered(BroadcastReceiver receiver) {
        for (Object[] r : receivers) if (r[0] == receiver) return true;
        return false;
    }
}
