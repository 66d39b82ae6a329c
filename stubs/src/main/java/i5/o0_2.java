// Stand-in for Firebase Realtime Database ValueEventRegistration (obfuscated name).
package i5;

import core.Repo;
import query.QuerySpec;

public class o0_2 extends ValueEventRegistration {
    public o0_2(Repo repo, d5.n_2 listener, QuerySpec spec) {
        super(repo, listener, spec);
    }
}
