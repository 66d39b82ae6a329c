// Stand-in for androidx.savedstate.Recreator: once the owner is created, consumes the restarter entry of the restored state (no class here asks to be recreated).
package androidx.savedstate;

import androidx.lifecycle.c_2;

public class Recreator implements c_2.a_2 {

    private final savedstate.SavedStateRegistryOwner owner;

    public Recreator(savedstate.SavedStateRegistryOwner owner) {
        this.owner = owner;
    }

    @Override
    public void c(s0.c_2 source, c_2.b_2 state) {
        if (state == c_2.b_2.CREATED && owner.e() != null && owner.e().b != null) {
            // The entry is dropped unread; no listed class is instantiated.
            owner.e().b.remove("androidx.savedstate.Restarter");
        }
    }
}
