// Stand-in for androidx.fragment.app.FragmentActivity, on android.app.Activity.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    private androidx.fragment.app.FragmentManager fragments;

    public androidx.fragment.app.FragmentManager getSupportFragmentManager() {
        // Wraps the framework manager, which androidx keeps apart from its own.
        if (fragments == null) fragments = new androidx.fragment.app.FragmentManager(getFragmentManager());
        return fragments;
    }
}
