// Stand-in for androidx.fragment.app.FragmentManager (obfuscated d_2), over the framework's FragmentManager.
package androidx.fragment.app;

import android.app.Fragment;
import android.app.FragmentManager;

public class d_2 {

    public final FragmentManager fm;

    public d_2(FragmentManager fm) {
        this.fm = fm;
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T findFragmentById(int id) {
        return (T) fm.findFragmentById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T findFragmentByTag(String tag) {
        return (T) fm.findFragmentByTag(tag);
    }
}
