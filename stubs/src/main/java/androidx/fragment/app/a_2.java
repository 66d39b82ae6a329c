// Stand-in for androidx.fragment.app.BackStackRecord / FragmentTransaction (obfuscated a_2), over the framework's transaction.
package androidx.fragment.app;

import android.app.FragmentTransaction;

public class a_2 {

    private final FragmentTransaction t;

    public a_2(d_2 manager) {
        t = manager.fm.beginTransaction();
    }

    public a_2 remove(android.app.Fragment fragment) {
        t.remove(fragment);
        return this;
    }

    public int commit() {
        return t.commit();
    }
}
