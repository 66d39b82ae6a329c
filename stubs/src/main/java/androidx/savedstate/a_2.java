// Stand-in for androidx.savedstate.SavedStateRegistry (obfuscated a_2): providers (a), restored bundle (b), restored flag (c).
package androidx.savedstate;

import android.os.Bundle;

public class a_2 {

    /** SavedStateProvider. */
    public interface b_2 {
        Bundle a();
    }

    public final m.b_2<String, b_2> a = new m.b_2<>();
    public Bundle b;
    public boolean c;
    /** Whether saving is allowed now (set while the owner is started). */
    public boolean d = true;
}
