// Stand-in for androidx.savedstate.SavedStateRegistry$1: the registry's lifecycle observer (saving allowed while started).
package androidx.savedstate;

import androidx.lifecycle.c_2;

public class SavedStateRegistry$1 implements c_2.a_2 {

    private final a_2 registry;

    public SavedStateRegistry$1(a_2 registry) {
        this.registry = registry;
    }

    @Override
    public void c(s0.c_2 owner, c_2.b_2 state) {
        // Creation clears d too, unlike the real observer.
        if (state == c_2.b_2.STARTED) registry.d = true;
        else if (state == c_2.b_2.CREATED) registry.d = false;
    }
}
