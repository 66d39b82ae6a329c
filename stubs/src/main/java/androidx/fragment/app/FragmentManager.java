// Stand-in for androidx.fragment.app.FragmentManager, over the framework's FragmentManager.
package androidx.fragment.app;

import android.app.Fragment;

public class FragmentManager {

    public final android.app.FragmentManager fm;

    public FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    /**
     * Returns framework fragments, cast unchecked, where androidx returns its own Fragment.
     */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T findFragmentById(int id) {
        return (T) fm.findFragmentById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T findFragmentByTag(String tag) {
        return (T) fm.findFragmentByTag(tag);
    }
}
