// Stand-in for androidx.fragment.app.BackStackRecord / FragmentTransaction, over the framework's transaction.
package androidx.fragment.app;

import android.app.FragmentTransaction;

public class BackStackRecord {

    private final FragmentTransaction t;

    public BackStackRecord(FragmentManager manager) {
        t = manager.fm.beginTransaction();
    }

    /**
     * Takes a framework Fragment, where androidx takes its own Fragment.
     */
    public BackStackRecord remove(android.app.Fragment fragment) {
        t.remove(fragment);
        return this;
    }

    public int commit() {
        return t.commit();
    }
}
