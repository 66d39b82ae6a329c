/*
 * Restores and saves the state held in savedStateRegistry through a Bundle under one fixed key.
 * performRestore must run once while the owner's lifecycle is still INITIALIZED, and it keeps the
 * restored bundle in the registry's b. performSave merges that bundle with each entry's output
 * under the same key.
 */
package savedstate;

import android.os.Bundle;

import androidx.lifecycle.c_2;
import androidx.lifecycle.e_2;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry$1;

import java.util.Map;

public final class SavedStateController {
    
    public final androidx.savedstate.a_2 savedStateRegistry;
    public final SavedStateRegistryOwner owner;
    
    public SavedStateController(SavedStateRegistryOwner owner) {
        this.owner = owner;
        savedStateRegistry = new androidx.savedstate.a_2();
    }
    
    public void performRestore(Bundle bundle) {
        c_2 lifecycle = owner.a();
        if (((e_2) lifecycle).b != c_2.b_2.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's "
                    + "initialization stage");
        }
        
        lifecycle.a(new Recreator(owner));
        
        androidx.savedstate.a_2 registry = savedStateRegistry;
        // Field c is checked here and set true at the end, so a second restore throws.
        if (registry.c) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        if (bundle != null) {
            // With a null bundle, b is left unchanged.
            registry.b = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }
        lifecycle.a(new SavedStateRegistry$1(registry));
        registry.c = true;
    }
    
    public void performSave(Bundle outBundle) {
        androidx.savedstate.a_2 registry = savedStateRegistry;
        Bundle components = new Bundle();
        // Starting from a copy of the restored bundle keeps keys with no current entry in
        // registry.a. A key present in both takes the fresh bundle, so a restored "x" is replaced
        // by the new "x".
        Bundle restoredState = registry.b;
        if (restoredState != null) {
            components.putAll(restoredState);
        }
        m.b_2.d_2 iterator = registry.a.i();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            components.putBundle((String) entry.getKey(), ((androidx.savedstate.a_2.b_2) entry.getValue()).a());
        }
        // This key matches the one read in performRestore, so a later restore finds this bundle.
        outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
    }
}
