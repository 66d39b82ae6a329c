// Stand-in for Firebase App Indexing FirebaseUserActions (obfuscated name): records view actions started and ended.
package i4;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class d_2 {
    private static final d_2 instance = new d_2();
    public final List<a_2> started = new ArrayList<>();
    public final List<a_2> ended = new ArrayList<>();

    public static d_2 b() {
        return instance;
    }

    /**
     * Actions are only kept in memory and logged; FirebaseUserActions hands them on to Google's
     * app indexing.
     */
    public synchronized void c(a_2 action) {
        started.add(action);
        Log.i("FirebaseUserActions", "start " + action);
    }

    public synchronized void a(a_2 action) {
        ended.add(action);
        Log.i("FirebaseUserActions", "end " + action);
    }
}
