// Stand-in for androidx.lifecycle.Lifecycle (obfuscated c_2): observers and the State enum (b_2).
package androidx.lifecycle;

public abstract class c_2 {

    public enum b_2 { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED }

    /** LifecycleEventObserver: told each new state of the owner. */
    public interface a_2 {
        void c(s0.c_2 owner, b_2 state);
    }

    public abstract void a(a_2 observer);
}
