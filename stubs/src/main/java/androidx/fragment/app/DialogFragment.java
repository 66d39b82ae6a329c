// Stand-in for androidx.fragment.app.DialogFragment, on the framework's DialogFragment: dialog d0, viewDestroyed e0, cancelable a0.
package androidx.fragment.app;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;

public class DialogFragment extends Fragment {

    public Dialog d0;
    public boolean e0;
    public boolean a0 = true;
    private boolean dismissed;

    public DialogFragment() {
        setShowsDialog(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.setCancelable(a0);
        d0 = super.onCreateDialog(savedInstanceState);
        return d0;
    }

    /** As in androidx, the <fragment> tags of the dialog's layout belong to this fragment's child manager. */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        if (!getShowsDialog()) return inflater;
        LayoutInflater own = inflater.cloneInContext(inflater.getContext());
        own.setPrivateFactory((LayoutInflater.Factory2) getChildFragmentManager());
        return own;
    }

    @Override
    public void onStart() {
        e0 = false;
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        e0 = true;
        super.onDestroyView();
        d0 = null;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        a0 = cancelable;
        super.setCancelable(cancelable);
    }

    @Override
    public void show(android.app.FragmentManager manager, String tag) {
        dismissed = false;
        super.show(manager, tag);
    }

    public void show(FragmentManager manager, String tag) {
        show(manager.fm, tag);
    }

    @Override
    public void dismiss() {
        dismissInternal(false, false);
    }

    @Override
    public void dismissAllowingStateLoss() {
        dismissInternal(true, false);
    }

    /** Closes the dialog (unless it is already closing) and removes the fragment. */
    public void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
        if (dismissed) return;
        dismissed = true;
        if (d0 != null && !fromOnDismiss) d0.dismiss();
        e0 = true;
        android.app.FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        // This always removes the fragment; androidx pops the back stack instead when the dialog
        // was shown with a back stack entry.
        FragmentTransaction t = fm.beginTransaction().remove(this);
        if (allowStateLoss) t.commitAllowingStateLoss();
        else t.commit();
    }
}
