// Stand-in for androidx.lifecycle.LifecycleOwner (obfuscated s0.c_2): a() = getLifecycle.
package s0;

public interface c_2 {
    androidx.lifecycle.c_2 a();
}
