// Stand-in for androidx.fragment.app.Fragment, on the framework's fragments (a framework DialogFragment that shows no dialog, so <fragment> tags and the framework's FragmentManager drive it); the app overrides the framework callbacks themselves.
package androidx.fragment.app;

import android.os.Bundle;

public class Fragment extends android.app.DialogFragment {

    /** the child fragment manager */
    public FragmentManager u;

    public Fragment() {
        setShowsDialog(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(this instanceof DialogFragment) || isInLayout()) setShowsDialog(false);
        u = u();
    }

    // obfuscated calls
    public FragmentActivity r() {
        return (FragmentActivity) getActivity();
    }

    public FragmentActivity requireActivity() {
        if (getActivity() == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return r();
    }

    public FragmentManager u() {
        if (u == null) u = new FragmentManager(getChildFragmentManager());
        return u;
    }

}
