// Stand-in for androidx.lifecycle.LifecycleRegistry (obfuscated e_2): holds the state (b), tells observers.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class e_2 extends c_2 {

    public b_2 b = b_2.INITIALIZED;
    private final s0.c_2 owner;
    private final List<a_2> observers = new ArrayList<>();

    public e_2(s0.c_2 owner) {
        this.owner = owner;
    }

    @Override
    public void a(a_2 observer) {
        // Added observers aren't brought up to the current state here.
        observers.add(observer);
    }

    /** Moves to a new state and tells every observer. */
    public void c(b_2 state) {
        b = state;
        for (a_2 o : new ArrayList<>(observers)) o.c(owner, state);
    }
}
