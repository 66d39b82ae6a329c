// Stand-in for Firebase Realtime Database Query (obfuscated name): a location of the in-memory store plus its ordering.
package d5;

import core.EventRegistration;
import core.Path;
import core.Repo;
import query.ConnectionOptions;
import query.QuerySpec;

public class o_2 implements database.Registration {
    public final Repo a_5;
    public final Path path;
    protected final ConnectionOptions params;

    public o_2(Repo repo, Path path, ConnectionOptions params) {
        this.a_5 = repo;
        this.path = path;
        this.params = params;
    }

    /** getSpec */
    public QuerySpec c() {
        return new QuerySpec(path, params);
    }

    /** addEventRegistration */
    public void b(EventRegistration registration) {
        a_5.add(registration);
    }

    /** addChildEventListener */
    public a_2 a(a_2 listener) {
        b(new i5.b_2(a_5, listener, c()));
        return listener;
    }

    /** removeEventListener(ChildEventListener) */
    public void e(a_2 listener) {
        a_5.remove(listener);
    }

    /** removeEventListener(ValueEventListener) */
    public void f(ValueEventListener listener) {
        a_5.remove(listener);
    }

    @Override
    public void remove(firebase.DataChangeListener listener) {
        f(listener);
    }

    /** orderByChild */
    public Query d(String child) {
        return new Query(a_5, path, new ConnectionOptions(child));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof o_2 && ((o_2) o).c().equals(c());
    }

    @Override
    public int hashCode() {
        return c().hashCode();
    }

    @Override
    public String toString() {
        return c().toString();
    }
}
