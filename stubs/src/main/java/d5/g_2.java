// Stand-in for Firebase Realtime Database DatabaseReference (obfuscated name): writes to the in-memory store.
package d5;

import java.util.Map;

import core.Path;
import core.Repo;
import query.ConnectionOptions;

public class g_2 extends Query {
    public g_2(Repo repo, Path path) {
        super(repo, path, ConnectionOptions.DEFAULT);
    }

    /** updateChildren */
    public com.google.android.gms.tasks.Task<Void> k(Map<String, Object> values) {
        return a_5.update(path, values);
    }

    /** setValue */
    public com.google.android.gms.tasks.Task<Void> j(Object value) {
        return a_5.set(path, value);
    }

    /** push */
    public DatabaseReference i() {
        return new DatabaseReference(a_5, path.child(a_5.pushKey()));
    }

    /** getKey */
    public String h() {
        return path.back();
    }
}
