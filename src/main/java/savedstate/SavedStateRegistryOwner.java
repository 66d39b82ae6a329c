/*
 * Extends s0.c_2 with e(), which returns an androidx.savedstate.a_2.
 */
package savedstate;

import s0.c_2;

public interface SavedStateRegistryOwner extends c_2 {
    androidx.savedstate.a_2 e();
}
