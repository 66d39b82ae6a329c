// Stand-in for Firebase Realtime Database FirebaseDatabase (obfuscated name): hands out references into one in-memory store.
package d5;

import core.Path;
import core.Repo;

public class j_2 {
    private static j_2 instance;

    /** The database config; frozen once the store is in use. */
    public final i5.g_2 b = new i5.g_2();
    /** The store, created on first use. */
    public Repo c;

    /** getInstance */
    public static synchronized j_2 a() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** getReference */
    public synchronized DatabaseReference b(String path) {
        if (c == null) {
            b.i = true;
            c = Repo.open();
        }
        return new DatabaseReference(c, new Path(path));
    }
}
