/*
 * Hosts a MessageDialogPresenter on the framework android.app.DialogFragment. newInstance packs
 * the message into arguments, onCreate loads them into the presenter, onCreateView lets the
 * presenter build the layout, and onDismiss forwards the recorded result to the presenter's
 * listener. The presenter is created on first use and calls back into this fragment through
 * DialogHost for strings, the activity, the window, cancelability and dismissal. A dialog
 * recreated from saved state is dismissed rather than rebuilt.
 */
package uk.co.dormebex.myfitpage.layout;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class MessageDialogFragment extends DialogFragment implements MessageDialogPresenter.DialogHost {

    public static final String TAG = MessageDialogFragment.class.getName();
    public MessageDialogPresenter presenter;

    public static MessageDialogFragment newInstance(MessageDialogPresenter.MessageType type, String title, String subtitle, String longText) {
        MessageDialogFragment fragment = new MessageDialogFragment();

        // Passing null options writes no option keys, so restoreState leaves both option texts
        // null.
        Bundle args = MessageDialogPresenter.createArguments(type, title, subtitle, longText, null, null);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the framework dismiss, so the result code a button click set before calling
        // dismissDialog is the one reported.
        getPresenter().notifyDismissed(getActivity());
    }

    public final MessageDialogPresenter getPresenter() {
        if (presenter == null) {
            presenter = new MessageDialogPresenter(this);
        }
        return presenter;
    }

    @Override
    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    @Override
    public String getHostString(int resId) {
        return getString(resId);
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void dismissDialog() {
        setCancelable(true);
        dismiss();
    }

    @Override
    public Window getDialogWindow() {
        return getDialog().getWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            getPresenter().restoreState(getArguments());
        }// end if

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getPresenter().createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The presenter returns an unfilled layout when saved state exists, so the recreated
        // dialog is closed instead of shown.
        if (savedInstanceState != null) {
            setCancelable(true);
            dismiss();
        } // end if
    }
}
