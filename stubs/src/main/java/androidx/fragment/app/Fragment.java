// Stand-in for androidx.fragment.app.Fragment, on the framework's fragments (a framework DialogFragment that shows no dialog, so <fragment> tags and the framework's FragmentManager drive it); framework callbacks are forwarded to the obfuscated names the app overrides.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.DialogFragment {

    /** mCalled: set by the lifecycle methods */
    public boolean F;
    /** the arguments */
    public Bundle i;
    /** the child fragment manager */
    public d_2 u;

    public Fragment() {
        setShowsDialog(false);
    }

    // framework callbacks -> obfuscated names
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        i = getArguments();
        R(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(this instanceof DialogFragment) || isInLayout()) setShowsDialog(false);
        u = u();
        S(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return T(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d0(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        b0();
    }

    @Override
    public void onStop() {
        super.onStop();
        c0();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        a0(outState);
    }

    @Override
    public void onDestroyView() {
        U();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        W();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Q(requestCode, resultCode, data);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        i = args;
    }

    // obfuscated callbacks, overridden by the app
    public void R(Context context) { F = true; }

    public void S(Bundle savedInstanceState) { F = true; }

    public View T(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void d0(Bundle savedInstanceState) { F = true; }

    public void b0() { F = true; }

    public void c0() { F = true; }

    public void a0(Bundle outState) { }

    public void U() { F = true; }

    public void W() { F = true; }

    public void Q(int requestCode, int resultCode, Intent data) { }

    // obfuscated calls
    public p0.d_2 r() {
        return (p0.d_2) getActivity();
    }

    public p0.d_2 requireActivity() {
        if (getActivity() == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return r();
    }

    public Context v() {
        return getContext();
    }

    public Resources E() {
        return getResources();
    }

    public String J(int resId) {
        return getString(resId);
    }

    public String K(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public boolean M() {
        return isAdded();
    }

    public d_2 u() {
        if (u == null) u = new d_2(getChildFragmentManager());
        return u;
    }

    public void m0(Bundle args) {
        setArguments(args);
    }
}
